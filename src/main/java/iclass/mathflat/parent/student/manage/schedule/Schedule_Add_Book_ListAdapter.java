/*
 * Adapts a list of book choices to rows in a ListView. Each row shows the book's grade, semester,
 * level, and its name joined with its type. A recycled row view is reused when the ListView offers
 * one, and a new one is inflated otherwise. Every call refills the row's four text views from the
 * item at that position.
 */
package iclass.mathflat.parent.student.manage.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Schedule_Add_Book_ListAdapter extends BaseAdapter{

	private final Context mContext;
	private final ArrayList<Schedule_Add_Book_List_Item> mItem;
	LayoutInflater inflater;
	
	public Schedule_Add_Book_ListAdapter(Context mContext, ArrayList<Schedule_Add_Book_List_Item> mItem)
	{
		this.mContext = mContext;
		this.mItem = mItem;
	}
	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids change if the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The inflater is fetched from the context on each call. It is used only when no recycled
		// view is given.
		inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View item = convertView;
		
		if(item == null)
		{
			// The row is inflated with the parent for layout parameters but not attached, as the
			// ListView attaches it itself.
			item = inflater.inflate(R.layout.schedule_add_book_item, parent, false);
		}
		
		Schedule_Add_Book_List_Item dto = (Schedule_Add_Book_List_Item)this.getItem(position);
		TextView Schedule_Add_Book_Item_Grade = (TextView)item.findViewById(R.id.Schedule_Add_Book_Item_Grade);
		TextView Schedule_Add_Book_Item_BookLevel = (TextView)item.findViewById(R.id.Schedule_Add_Book_Item_BookLevel);
		TextView Schedule_Add_Book_Item_BookName = (TextView)item.findViewById(R.id.Schedule_Add_Book_Item_BookName);
		TextView Schedule_Add_Book_Item_Semester = (TextView)item.findViewById(R.id.Schedule_Add_Book_Item_Semester);
		
		Schedule_Add_Book_Item_Grade.setText(dto.getGrade());
		Schedule_Add_Book_Item_Semester.setText(dto.getSemester());
		// Example: a name "Algebra" and a type "Basic" display as "Algebra - Basic".
		Schedule_Add_Book_Item_BookName.setText(dto.getBookName().concat(" - ").concat(dto.getBookType()));
		Schedule_Add_Book_Item_BookLevel.setText(dto.getBookLevel());
		
		return item;
	}

}

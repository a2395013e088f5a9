/*
 * Renders attendance records as list rows, one row per Attend_History_Item in the list passed to
 * the constructor. The list is kept by reference, so the count and rows follow whatever the list
 * holds when the list view asks. getView fills each row with the item's name and formatted time,
 * and with a marker colour and label chosen from the item's attend mode.
 */
package iclass.mathflat.parent.student.etc.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Attend_History_Adapter extends BaseAdapter implements View.OnClickListener
{
	private final ArrayList<Attend_History_Item> mListItem;
	
	private final Context mContext;
	
	public Attend_History_Adapter(Context context, ArrayList<Attend_History_Item> mListItem)
	{
		this.mContext = context;
		this.mListItem = mListItem;
	}
	
	public int getCount() 
	{
		return mListItem.size();
	}

	public Attend_History_Item getItem(int position)
	{
		return mListItem.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		// Rows are recycled: a layout is inflated only when the list view has no old row to reuse,
		// so the texts set below overwrite whatever a reused row showed before.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.attend_history_item, parent, false);
		
		View AttendMode = convertView.findViewById(R.id.Attend_History_Mode);

		TextView Name = (TextView)convertView.findViewById(R.id.Attend_History_Name);
		TextView Time = (TextView)convertView.findViewById(R.id.Attend_History_Time);
		TextView Mode_Txt = (TextView)convertView.findViewById(R.id.Attend_History_Mode_Text);
		TextView Penalty_Txt = (TextView)convertView.findViewById(R.id.Attend_History_Penalty);
		
		Name.setText(mListItem.get(position).getName());
		Time.setText(mListItem.get(position).getCalendarString());
		
		// Each of the two mode constants selects its own marker colour and label.
		if(mListItem.get(position).getAttendMode() == Attend_History_Item.ATTEND_MODE_CHECK_IN)	
		{
			AttendMode.setBackgroundColor(Color.parseColor("#78bbe6"));
			Mode_Txt.setText("출석");
		}
		else if(mListItem.get(position).getAttendMode() == Attend_History_Item.ATTEND_MODE_CHECK_OUT)
		{	
			AttendMode.setBackgroundColor(Color.parseColor("#ee4757"));
			Mode_Txt.setText("퇴실");
		}

		return convertView;
	}

	public void onClick(View v) {
	}

}

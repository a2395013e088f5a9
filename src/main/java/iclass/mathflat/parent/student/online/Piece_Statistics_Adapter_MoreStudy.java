/*
 * Lists the problems recommended for further study as ranked rows showing the rank, the
 * small-chapter text and the unit name. The list is used in the order given, and only its first
 * five entries become rows.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Piece_Statistics_Adapter_MoreStudy extends BaseAdapter{
	private final Context mContext;
	private final ArrayList<Piece_Statistics_Item_MoreStudy> mListItem;
	
	public Piece_Statistics_Adapter_MoreStudy(Context context, ArrayList<Piece_Statistics_Item_MoreStudy> item) {
        mContext = context;
        mListItem = item;
    }

	@Override 
	public int getCount() { 
		int listCount = mListItem.size();
		// Caps the rows at five: eight items give five rows, and three give three. getItem is not
		// capped, but the list view asks only for positions below the count.
		if(listCount>5){
			listCount = 5;
		}
		return listCount; 
	} 
	
	@Override 
	public Object getItem(int position) { 
		return mListItem.get(position); 
	} 
	
	@Override 
	public long getItemId(int position) { 
		return position; 
	} 
	private LayoutInflater inflater;
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
      if (inflater == null) {
          inflater = (LayoutInflater) mContext
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }
    	// A new row is inflated on every call; convertView is not reused.
    	View item = inflater.inflate(R.layout.test_report_need_item, parent, false); 

    	TextView mRanking = (TextView)item.findViewById(R.id.test_report_need_ranking);
    	TextView mUnitNumber = (TextView)item.findViewById(R.id.test_report_need_chapter);
    	TextView mUnitName = (TextView)item.findViewById(R.id.test_report_need_unit);
    	
    	// The rank is position+1 followed by a string resource suffix, so the first row shows 1
    	// with that suffix.
    	mRanking.setText(String.valueOf(position+1).concat(mContext.getString(R.string.Chapter_Statistics_ItemAdapter_Rank)));
    	mUnitNumber.setText(mListItem.get(position).getChapterLittle());
    	mUnitName.setText(mListItem.get(position).getUnitName());
		return item; 
    } 
}

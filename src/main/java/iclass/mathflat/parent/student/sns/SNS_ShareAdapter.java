/*
 * Supplies a fixed four-row list of share options to a list widget: row 0 is an empty placeholder
 * that is inflated and hidden, and rows 1 to 3 each inflate an option layout that shows its label.
 * Each row's position is also returned as its item id.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class SNS_ShareAdapter extends BaseAdapter{
	private final Context mContext;
	private final ArrayList<String> listItem ;

	public SNS_ShareAdapter(Context context) {
		mContext = context;
		listItem = new ArrayList<String>();
		// Position 0 is a blank entry that getView hides, so the visible options start at position
		// 1.
		listItem.add("");
		listItem.add("카카오톡으로 공유");
		listItem.add("내 카카오스토리로 공유");
		listItem.add("페이스북으로 공유");
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh view; row 0's hidden layout is
		// therefore never reused for a label row.
		LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		if(position==0){
			v = inflator.inflate(R.layout._empty_container, parent,false);
			v.setVisibility(View.GONE);
		}else{
			v = inflator.inflate(R.layout.sns_modify_item, parent,false);
			TextView  tv = (TextView)v.findViewById(R.id.sns_modify_option);
			tv.setText(listItem.get(position));
		}  
		return v;
	}
}

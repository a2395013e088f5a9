/*
 * Turns a list of strings into rows for a spinner or list view. Each getView call inflates a new
 * sns_modify_item row, ignoring convertView, and puts the string at that position into its
 * sns_modify_option text view. getItem returns that same string, and getItemId returns the
 * position.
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

public class Online_Piece_Weak_Dialog_SpinnerAdapter extends BaseAdapter{

	private final Context mContext;
	/**
	 * The list is kept as passed in, so the caller's later changes show up when the view next asks
	 * for rows.
	 */
	private final ArrayList<String> mListItem;
	
	public Online_Piece_Weak_Dialog_SpinnerAdapter(Context context,
			ArrayList<String> listItem){
		mContext = context;
		mListItem = listItem;
	}
	
	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sns_modify_item, parent, false);
		
		TextView option_name = (TextView)view.findViewById(R.id.sns_modify_option);
		option_name.setText(mListItem.get(position));
		
		return view;
	}
}

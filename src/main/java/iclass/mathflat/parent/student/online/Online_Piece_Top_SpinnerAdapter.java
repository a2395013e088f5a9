/*
 * Feeds a spinner with string rows, inflating a fresh view on every call without reusing
 * convertView. Position 0 is always drawn as a hidden empty view, so the first string is never
 * shown. The other positions use sns_modify_item with their text.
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

public class Online_Piece_Top_SpinnerAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<String> mListItem;

	public Online_Piece_Top_SpinnerAdapter(Context context,
			ArrayList<String> listItem) {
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
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View returnView = null;
		// BaseAdapter builds its drop-down rows from getView too, so the first row is also missing
		// from the open list. For three strings the count is 3, but only positions 1 and 2 appear.
		if (position == 0) {
			returnView = inflater.inflate(R.layout._empty_container,
					parent, false);
			returnView.setVisibility(View.GONE);
		} else {
			returnView = inflater.inflate(R.layout.sns_modify_item, parent,
					false);

			TextView textView = (TextView) returnView
					.findViewById(R.id.sns_modify_option);
			textView.setText(mListItem.get(position));
		}

		return returnView;
	}

}

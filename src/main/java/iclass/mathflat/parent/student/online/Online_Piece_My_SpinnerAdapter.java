/*
 * Shows a list of strings in a spinner: count and items come from the list it was given, item IDs
 * are positions, and each row shows one string.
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

public class Online_Piece_My_SpinnerAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<String> mListItem;

	public Online_Piece_My_SpinnerAdapter(Context context, ArrayList<String> listItem) {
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
		LayoutInflater factory = 
				
				(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is never reused; passing false
		// applies the parent's layout params without attaching the row.
		View view = factory.inflate(R.layout.sns_modify_item, parent, false);

		TextView tv = (TextView) view.findViewById(R.id.sns_modify_option);
		tv.setText(mListItem.get(position));

		return view;
	}
}

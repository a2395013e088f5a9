/*
 * Backs a spinner with a caller-supplied list of strings, drawing each entry as a text row on a
 * white grid background. Position 0 is drawn as a hidden empty container, so the first list entry
 * never appears as a visible row and acts as a placeholder.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Problem_Book_ETC_SpinnerAdapter extends BaseAdapter {
	private ArrayList<String> mListItem;
	private Context mContext;

	public Problem_Book_ETC_SpinnerAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mListItem = list;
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
		View view;
		// getView also serves the dropdown rows unless getDropDownView is overridden, so the
		// placeholder is hidden there too; convertView is ignored, so a new row is inflated on
		// every call.
		if(position == 0)
		{
			view = inflater.inflate(R.layout._empty_container, parent, false);
			view.setVisibility(View.GONE);
		}else
		{
			view = inflater.inflate(R.layout.sns_modify_item, parent, false);
			view.setBackgroundResource(R.drawable.bg_grid_white);
			
			TextView text = (TextView) view
					.findViewById(R.id.sns_modify_option);
			text.setText(mListItem.get(position));
		}

		
		return view;
	}
}

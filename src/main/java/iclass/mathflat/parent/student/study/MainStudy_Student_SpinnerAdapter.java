/*
 * Adapts a list of string pairs for a spinner, showing the second value of each pair. Row 0 is
 * drawn as an empty view set to GONE, so the first entry serves as a placeholder with no visible
 * row.
 */
package iclass.mathflat.parent.student.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class MainStudy_Student_SpinnerAdapter extends BaseAdapter
{
	private final Context mContext;
	private final ArrayList<Pair<String, String>> mListItem;

	public MainStudy_Student_SpinnerAdapter(Context context, ArrayList<Pair<String, String>> listItem)
	{
		mContext = context;
		mListItem = listItem;
	}

	@Override
	public int getCount()
	{
		return mListItem.size();
	}

	@Override
	public Pair<String, String> getItem(int position)
	{
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View retView;

		// convertView is not reused; each call inflates a fresh view, since row 0 and the other
		// rows use different layouts.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (position == 0) {
            retView = inflater.inflate(R.layout._empty_container, parent, false);

            retView.setVisibility(View.GONE);
        } else {
            retView = inflater.inflate(R.layout.sns_modify_item, parent, false);

            TextView option = (TextView) retView.findViewById(R.id.sns_modify_option);
            // Only second is shown; first stays in the item for callers of getItem.
            Pair<String, String> item = mListItem.get(position);
            option.setText(item.second);
        }

		return retView;
	}

}

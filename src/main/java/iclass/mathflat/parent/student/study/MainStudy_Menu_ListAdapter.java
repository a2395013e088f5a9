/*
 * Fills a menu list from strings and turns a tap on a row into a page change on a pager.
 * setViewPager must be called before any row is tapped, since onClick uses the pager and frame it
 * stores; the row position reaches onClick through the view tag.
 */
package iclass.mathflat.parent.student.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class MainStudy_Menu_ListAdapter extends BaseAdapter implements
		View.OnClickListener
{
	private final Context mContext;
	private final ArrayList<String> listItem;
	private ViewPager mViewPager;
	private FrameLayout mBookChoiceFrame;

	public MainStudy_Menu_ListAdapter(Context context, ArrayList<String> listItem)
	{
		mContext = context;
		this.listItem = listItem;
	}

	@Override
	public int getCount()
	{
		return listItem.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.study_menu_item, parent,
					false);
		}

		// Set on every bind, recycled views included, so a reused row reports its current
		// position.
		convertView.setTag(position);
		TextView menu_list_itemTextView = (TextView) convertView
				.findViewById(R.id.study_menu_item_text);
		menu_list_itemTextView.setText(listItem.get(position));

		convertView.setOnClickListener(this);

		return convertView;
	}

	public void setViewPager(ViewPager viewPager, FrameLayout bookChoiceFrame)
	{
		mViewPager = viewPager;
		mBookChoiceFrame = bookChoiceFrame;
	}

	@Override
	public void onClick(View v)
	{
		// Row position is used as the page index: tapping row 2 shows page 2, then the frame given
		// to setViewPager is hidden.
		int position = Integer.valueOf(String.valueOf(v.getTag())).intValue();
		mViewPager.setCurrentItem(position);

		mBookChoiceFrame.setVisibility(View.INVISIBLE);
	}
}

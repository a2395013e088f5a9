/*
 * Shows each Notice_ListItem as a group row with subject, date and an expand indicator. Each group
 * has exactly one child row holding the HTML-rendered contents and the date. The adapter keeps the
 * caller's list itself, not a copy. Expand and collapse events are written into each item's
 * isExpanded flag, and getGroupView reads that flag to pick the indicator image.
 */
package iclass.mathflat.parent.student.etc;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Notice_ListAdapter extends BaseExpandableListAdapter {

	Context mContext;
	ArrayList<Notice_ListItem> mListData;

	public Notice_ListAdapter(Context context, ArrayList<Notice_ListItem> list) {
		mContext = context;
		mListData = list;
	}

	@Override
	public LinearLayout getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Each group has one child, so the group index serves as a unique child ID.
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A child view is inflated fresh on every call; convertView is not reused.
		View childView = inflater.inflate(R.layout.etc_notice_child_item, parent, false);
		TextView contentsView = (TextView) childView.findViewById(R.id.notice_child_contents);
		TextView dateView = (TextView) childView.findViewById(R.id.notice_child_date);
		// Contents are parsed as HTML, so markup in the server text formats it instead of showing
		// as raw tags.
		contentsView.setText(Html.fromHtml(mListData.get(groupPosition).getContents()));
		dateView.setText(mListData.get(groupPosition).getDate());
		childView.setTag(groupPosition);

		return childView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public LinearLayout getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return mListData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View groupView = convertView;
		if (groupView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			groupView = inflater.inflate(R.layout.etc_notice_group_item, parent, false);
		}
		
		ImageView state_indicator = (ImageView)groupView.findViewById(R.id.notice_indicator);
		
		// The flag is kept up to date by onGroupExpanded and onGroupCollapsed below.
		if(mListData.get(groupPosition).isExpanded()){
			state_indicator.setImageResource(R.drawable.notice_head_expanded);
		}else{
			state_indicator.setImageResource(R.drawable.notice_head_collapsed);
		}
		
			
		TextView subjectView = (TextView) groupView.findViewById(R.id.notice_subject);
		TextView dateView = (TextView) groupView.findViewById(R.id.notice_date);
		dateView.setText(mListData.get(groupPosition).getDate());
		subjectView.setText(mListData.get(groupPosition).getSubject());

		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The single child row is for display only and cannot be selected.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition){
		super.onGroupCollapsed(groupPosition);
		// The state is written to the shared item so the next getGroupView shows the collapsed
		// indicator.
		mListData.get(groupPosition).setExpandState(false);
	}
	@Override
	public void onGroupExpanded(int groupPosition){
		super.onGroupExpanded(groupPosition);
		mListData.get(groupPosition).setExpandState(true);
	}
}

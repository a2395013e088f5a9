/*
 * Adapts a list of Notice_ListItem entries to an ExpandableListView, one group per entry, each
 * with exactly one child. The group header shows the subject, the date and an expanded or
 * collapsed indicator; the child shows the contents rendered as HTML plus the date. The expanded
 * state lives in the items: onGroupExpanded and onGroupCollapsed write it, and getGroupView reads
 * it back to pick the indicator image. The adapter keeps the caller's list itself, not a copy, so
 * every position indexes straight into it.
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

public class Pay_ListAdapter extends BaseExpandableListAdapter{

	Context mContext;
	/**
	 * Shared with the caller; group positions run from 0 to size minus 1.
	 */
	ArrayList<Notice_ListItem> mListData;

	public Pay_ListAdapter(Context mContext, ArrayList<Notice_ListItem> mListData) {
		this.mContext = mContext;
		this.mListData = mListData;
	}

	@Override
	public int getGroupCount() {
		// One group per item, so an empty list shows no rows.
		return mListData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public LinearLayout getGroup(int groupPosition) {
		return null;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View viewHead = null;
		
		viewHead = convertView;

		// A recycled header from the list is reused; a new one is inflated only when none is
		// given.
		if(viewHead == null){
			LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHead = mInflater.inflate(R.layout.etc_notice_group_item, parent, false);
		}
		ImageView indicator = (ImageView) viewHead.findViewById(R.id.notice_indicator);
		// The icon comes from the item's stored flag rather than the view, so a reused header
		// still shows the right icon for its own position.
		if(mListData.get(groupPosition).isExpanded()){
			indicator.setImageResource(R.drawable.notice_head_expanded);
		}else{
			indicator.setImageResource(R.drawable.notice_head_collapsed);
		}
		
		TextView Notice_Subject = (TextView)viewHead.findViewById(R.id.notice_subject);
		TextView Notice_Date = (TextView)viewHead.findViewById(R.id.notice_date);
		Notice_Date.setText(mListData.get(groupPosition).getDate());
		Notice_Subject.setText(mListData.get(groupPosition).getSubject());

		return viewHead;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, so childPosition is always 0 and the child view reads
		// only groupPosition.
		return 1;
	}

	@Override
	public LinearLayout getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group, the group position alone is unique for each child.
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		View viewChild = null;
		if( viewChild == null ){
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewChild = mInflater.inflate(R.layout.etc_notice_child_item, parent, false);
		}
		TextView contents = (TextView) viewChild.findViewById(R.id.notice_child_contents);
		TextView date = (TextView) viewChild.findViewById(R.id.notice_child_date);
		
		// Contents go through Html.fromHtml, so any markup in them is rendered rather than shown
		// as text.
		contents.setText(Html.fromHtml(mListData.get(groupPosition).getContents()));
		date.setText(mListData.get(groupPosition).getDate());
		
		viewChild.setTag(groupPosition);
		
		return viewChild;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so taps on them are not treated as child selections.
		return false;
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// Keeping the item in step with the list means the next getGroupView draws the collapsed
		// icon.
		mListData.get(groupPosition).setExpandState(false);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		mListData.get(groupPosition).setExpandState(true);
	}


}

/*
 * Represents one middle-level chapter row in a selection tree. It owns a list of little-level
 * child rows and shows a checkbox and an expand arrow. Ticking the box cascades down to every
 * child through setChecked. Child changes come back up through setSingleChecked and setCheckedHas,
 * which in turn notify the big-level parent. The checkbox methods call getView first, so the view
 * exists before they touch it.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;
import java.util.Iterator;

public class Online_Piece_Select_ListSubMiddleItem implements
		Online_Piece_Select_List_Interface, CompoundButton.OnCheckedChangeListener {

	boolean mIsChecked = false;
	boolean mIsOpened = false;
	/**
	 * True when any child is checked, even if not all of them are; setCheckedHas recomputes it
	 * from the children.
	 */
	boolean mIsCheckedHas = false;

	/**
	 * getList hands out this same list, so rows added by callers are the ones the cascades and the
	 * all-checked scans walk over.
	 */
	ArrayList<Online_Piece_Select_ListSubLittleItem> mList;
	Context mContext;
	LayoutInflater mInflater;
	Online_Piece_Select mMainPage;
	Online_Piece_Select_ListSubBigItem mParent;
	View v;
	LinearLayout subContainer;

	String mChapter;
	int mChapterMiddleIndex;
	int mChapterBigIndex;
	int mGradeIndex;

	public Online_Piece_Select_ListSubMiddleItem(Context context,
			Online_Piece_Select mainPage, int gradeIdx, int chapterBigIdx,
			int chapterMiddleIdx, String chapter, Online_Piece_Select_ListSubBigItem parent) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainPage = mainPage;
		mGradeIndex = gradeIdx;
		mChapterBigIndex = chapterBigIdx;
		mChapterMiddleIndex = chapterMiddleIdx;
		mChapter = chapter;
		mParent = parent;

		mGradeIndex = gradeIdx;
		mChapterBigIndex = chapterBigIdx;

		mList = new ArrayList<Online_Piece_Select_ListSubLittleItem>();
	}

	/**
	 * Called when a child's check changes. The listener is detached while the box is set from
	 * code, so onCheckedChanged does not run and cascade back down to the children.
	 */
	public void setSingleChecked(boolean isChecked){
		CheckBox check = (CheckBox) getView().findViewById(
				R.id.OnlineStudy_Piece_Select_Item_Middle_checkBox);
		check.setOnCheckedChangeListener(null);
		
		boolean res = false;
		
		
		// Checking ticks this row only when every child is checked. For example, with three
		// children of which two are checked, the box stays as it is and the parent is not told.
		// With no children the scan passes and the row is ticked.
		if(isChecked){
			mIsCheckedHas = true;
			
			Boolean bool = true;
			Iterator<Online_Piece_Select_ListSubLittleItem> iter = mList.iterator();
			while(iter.hasNext()){
				if(!iter.next().isChecked()){
					bool = false;
					break;
				}
			}		
			if(bool){
				res = true;
				
				check.setChecked(true);
				mIsChecked = true;
			}
		}else{
			// Unchecking any child always unticks this row and is passed up.
			check.setChecked(false);
			mIsChecked = false;
			
			res = true;
		}
		
		check.setOnCheckedChangeListener(this);
		
		if(res){
			mParent.setSingleChecked(isChecked);
		}
	}
	
	public String getChapterName() {
		return mChapter;
	}

	public int getGradeIndex() {
		return mGradeIndex;
	}

	public int getmChapterBigIndex() {
		return mChapterBigIndex;
	}

	public int getChapterMiddleIndex() {
		return mChapterMiddleIndex;
	}

	public ArrayList<Online_Piece_Select_ListSubLittleItem> getList() {
		return mList;
	}

	public boolean isCheckedHas() {
		return mIsCheckedHas;
	}

	/**
	 * A clear request is checked against the children: the flag stays true if any child still
	 * reports a partial check. The result is always forwarded to the parent.
	 */
	public void setCheckedHas(boolean isCheckedHas) {
		if(!isCheckedHas){
			Boolean bool = true;
			Iterator<Online_Piece_Select_ListSubLittleItem> iter = mList.iterator();
			while(iter.hasNext()){
				if(iter.next().isCheckedHas()){
					bool = false;
					break;
				}
			}
			
			if(bool){
				mIsCheckedHas = false;
				mParent.setCheckedHas(false);
			}else{
				mIsCheckedHas = true;
				mParent.setCheckedHas(true);
			}
		}else{
			mIsCheckedHas = true;
			mParent.setCheckedHas(true);
		}
	}

	public Online_Piece_Select_ListSubLittleItem get(int idx) {
		return mList.get(idx);
	}

	
	public boolean isChecked() {
		return mIsChecked;
	}

	/**
	 * Sets this row, then pushes the same value to every child. The box is updated with its
	 * listener detached, so this does not re-enter onCheckedChanged.
	 */
	@Override
	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;

		CheckBox check = (CheckBox) getView().findViewById(
				R.id.OnlineStudy_Piece_Select_Item_Middle_checkBox);
		check.setOnCheckedChangeListener(null);
		check.setChecked(isChecked);
		check.setOnCheckedChangeListener(this);
		
		if(isChecked){
			setAllChecked();
		}else{
			setAllCheckClear();
		}
		
	}


	public boolean isOpened() {
		return mIsOpened;
	}

	@Override
	public void setOpened(boolean isOpened) {
		mIsOpened = isOpened;
	}

	/**
	 * Inflates once and returns the cached view after that. The box starts from the parent's check
	 * state.
	 */
	@Override
	public View getView() {
		if (v != null) {
			return v;
		}

		v = mInflater.inflate(
				R.layout.online_study_piece_select_middle_item, null);

		ImageView listImage = (ImageView) v
				.findViewById(R.id.OnlineStudy_Piece_Select_Item_Middle_arrowImg);
		RelativeLayout openBtn = (RelativeLayout) v
				.findViewById(R.id.OnlineStudy_Piece_Select_Item_Middle_arrowBtn);
		subContainer = (LinearLayout) v
				.findViewById(R.id.OnlineStudy_Piece_Select_Item_Middle_container);
		CheckBox check = (CheckBox) v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Middle_checkBox);
		check.setChecked(mParent.isChecked());
		check.setOnCheckedChangeListener(this);
		
		openBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpened()) {
					listImage.setImageResource(R.drawable.notice_head_collapsed);
					subContainer.setVisibility(View.GONE);
					setOpened(false);
				} else {
					listImage.setImageResource(R.drawable.notice_head_expanded);

					setOpened(true);

					mMainPage.addLittleList(mGradeIndex, mChapterBigIndex,
							mChapterMiddleIndex, subContainer);
					subContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		
		check.setText(getChapterName());

		return v;
	}

	
	protected void setAllChecked(){
		Iterator<Online_Piece_Select_ListSubLittleItem> iter = mList
				.iterator();
		while (iter.hasNext()) {
			 Online_Piece_Select_ListSubLittleItem item = iter.next();
			 item.setChecked(true);
		}
	}
	
	protected void setAllCheckClear() {
		Iterator<Online_Piece_Select_ListSubLittleItem> iter = mList
				.iterator();
		while (iter.hasNext()) {
			 Online_Piece_Select_ListSubLittleItem item = iter.next();
			 item.setChecked(false);
		}
	}
	
	/**
	 * Handles a tap: cascade down to the children, update the checked chain upward, then refresh
	 * the parent's partial flag. Checking a closed row still loads its children.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.OnlineStudy_Piece_Select_Item_Middle_checkBox) {
			setChecked(isChecked);
			setSingleChecked(isChecked);
			mParent.setCheckedHas(mIsCheckedHas);
			
			if(isChecked){
				if(!isOpened()){
					mMainPage.addLittleList(mGradeIndex, mChapterBigIndex,
							mChapterMiddleIndex, subContainer);
				}
			}else{
				setAllCheckClear();
			}
		}
	}
}

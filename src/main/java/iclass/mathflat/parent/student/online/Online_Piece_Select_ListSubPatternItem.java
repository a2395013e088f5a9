/*
 * Leaf row of the selection tree, holding the chapter names, unit name and codes given at
 * construction and returning them through getters. Its view is a checkbox labelled with the unit
 * name. A tap stores the new state and reports it to the little-level parent through
 * setSingleChecked and setCheckedHas, which carry it further up.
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

public class Online_Piece_Select_ListSubPatternItem implements
		Online_Piece_Select_List_Interface, CompoundButton.OnCheckedChangeListener {
	
	boolean mIsChecked = false;
	boolean mIsOpened = false;

	Context mContext;
	LayoutInflater mInflater;
	Online_Piece_Select mMainPage;
	Online_Piece_Select_ListSubLittleItem mParent;
	View v;
	LinearLayout subContainer;
	
	/**
	 * Identity and label data, kept exactly as passed in; Unit becomes the checkbox text.
	 */
	int ID;
	String ChapterBig;
	String ChapterMiddle;
	String ChapterLittle;
	String Unit;
	int UnitCode;
	
	int chapterBigCode;
	int chapterMiddleCode;
	int chapterLittleCode;
	int chapterPatternCode;

	public Online_Piece_Select_ListSubPatternItem(Context context,
			Online_Piece_Select mainPage, Online_Piece_Select_ListSubLittleItem parent, 
			int ID, String ChapterBig, String ChapterMiddle, String ChapterLittle,
			String Unit, int UnitCode, int chapterBigCode, int chapterMiddleCode,
			int chapterLittleCode, int chapterPatternCode) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainPage = mainPage;
		
		this.ID = ID;
		this.ChapterBig = ChapterBig;
		this.ChapterMiddle = ChapterMiddle;
		this.ChapterLittle = ChapterLittle;
		this.Unit = Unit;
		this.UnitCode = UnitCode;
		this.chapterPatternCode = chapterPatternCode;
		
		this.chapterBigCode = chapterBigCode;
		this.chapterMiddleCode = chapterMiddleCode;
		this.chapterLittleCode = chapterLittleCode;
		
		mParent = parent;
	}
	
	public int getID(){
		return ID;
	}

	public String getChapterBig(){
		return ChapterBig;
	}
	
	public String getChapterMiddle(){
		return ChapterMiddle;
	}
	
	public String getChapterLittle(){
		return ChapterLittle;
	}
	
	public String getUnit(){
		return Unit;
	}
	
	public int getUnitCode(){
		return UnitCode;
	}
	
	public int getPatternCode() {
		return chapterPatternCode;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	/**
	 * Unlike the middle row, this keeps the listener attached. CompoundButton calls the listener
	 * only when the state really changes, so a call made from onCheckedChanged does not recurse. A
	 * change pushed down from the parent does run onCheckedChanged, which reports it back up.
	 */
	@Override
	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;

		CheckBox check = (CheckBox) getView().findViewById(
				R.id.OnlineStudy_Piece_Select_Item_Pattern_checkBox);
		check.setChecked(isChecked);
	}

	public boolean isOpened() {
		return mIsOpened;
	}

	@Override
	public void setOpened(boolean isOpened) {
		mIsOpened = isOpened;
	}

	/**
	 * Inflates once and caches the view; the new box is not set from mIsChecked.
	 */
	@Override
	public View getView() {
		if (v != null) {
			return v;
		}

		v = mInflater.inflate(
				R.layout.online_study_piece_select_pattern_item, null);

		ImageView listImage = (ImageView) v
				.findViewById(R.id.OnlineStudy_Piece_Select_Item_Pattern_arrowImg);
		RelativeLayout openBtn = (RelativeLayout) v
				.findViewById(R.id.OnlineStudy_Piece_Select_Item_Pattern_arrowBtn);
		subContainer = (LinearLayout) v
				.findViewById(R.id.OnlineStudy_Piece_Select_Item_Pattern_container);
		CheckBox check = (CheckBox) v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Pattern_checkBox);
		check.setOnCheckedChangeListener(this);
		
		check.setText(getUnit());

		return v;
	}
	
	
	/**
	 * Sends the same value as both the full and the partial flag. The parent then decides from all
	 * its children whether its own states change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.OnlineStudy_Piece_Select_Item_Pattern_checkBox) {
			setChecked(isChecked);
			mParent.setSingleChecked(isChecked);
			mParent.setCheckedHas(isChecked);
		}
	}
	
}

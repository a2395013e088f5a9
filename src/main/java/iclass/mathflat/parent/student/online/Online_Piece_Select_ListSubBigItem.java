/*
 * Represents one big-chapter row under a grade row, with a list of middle-chapter items below it.
 * Checking its box pushes the value down through setChecked, then reports to the parent grade row
 * through setSingleChecked and setCheckedHas. Children report back to it the same way. The arrow
 * area toggles the child container and asks the main page for the middle list only on the first
 * expand, because the loaded flag is set before the request.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.util.Log;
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

public class Online_Piece_Select_ListSubBigItem implements Online_Piece_Select_List_Interface,CompoundButton.OnCheckedChangeListener{
	Context mContext;
	View v;
	LinearLayout subContainer;
	LayoutInflater mInflater;
	Online_Piece_Select mMainPage;
	boolean mIsChecked;
	int mGradeIndex;
	int mChapterBigIndex;
	String mChapter;
	Online_Piece_Select_ListItem mParent;
	ArrayList<Online_Piece_Select_ListSubMiddleItem> mList;
	boolean mIsOpened;
	boolean mIsGetData;
	boolean mIsCheckedHas = false;
	public Online_Piece_Select_ListSubBigItem(Context context, Online_Piece_Select_ListItem parent, Online_Piece_Select mainPage, int GradeIndex, int ChapterBigIndex, String Chapter){
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainPage = mainPage;
		mGradeIndex = GradeIndex;
		mChapterBigIndex = ChapterBigIndex;
		mChapter = Chapter;
		mParent = parent;
		mList = new ArrayList();
		mIsChecked = false;
		mIsOpened = false;
		mIsGetData = false;
	}
	
	/**
	 * Upward path from a middle item. True marks this row partly checked, which setCheckedHas
	 * forwards up. The box is ticked, and the parent told, only when every middle item is checked;
	 * an empty list counts as all checked. Example: three middle items with two checked leave both
	 * boxes as they were, though both rows get the partial mark. False clears the box and always
	 * tells the parent.
	 */
	public void setSingleChecked(boolean isChecked){
		View n_view = getView();
		CheckBox checkBox = (CheckBox)n_view.findViewById(R.id.OnlineStudy_Piece_Select_Item_Big_checkBox);
		checkBox.setOnCheckedChangeListener(null);
		boolean is_all_checked = false;
		if(isChecked){
			setCheckedHas(true);
			boolean isAllChecked = true;
			for(Online_Piece_Select_ListSubMiddleItem item : mList){
				if(!item.isChecked()){
					isAllChecked = false;
					break;
				}
			}
			if(isAllChecked){
				checkBox.setChecked(true);
				mIsChecked = true;
				is_all_checked = true;
			}
			
		}
		else{
			checkBox.setChecked(false);
			mIsChecked = false;
		}
		checkBox.setOnCheckedChangeListener(this);
		//해제할 때는 항상 상위 항목에 알린다.
		if(is_all_checked == true || !isChecked) mParent.setSingleChecked(isChecked);
		
	}
	
	public ArrayList<Online_Piece_Select_ListSubMiddleItem> getList(){
		return mList;
	}
	
	public String getChapterName(){
		return mChapter;
	}
	public int getGradeIndex(){
		return mGradeIndex;
	}
	public int getChapterBigIndex(){
		return mChapterBigIndex;
	}

	public Online_Piece_Select_ListSubMiddleItem get(int position){
		return mList.get(position);
	}
	public boolean isCheckedHas(){
		return mIsCheckedHas;
	}
	/**
	 * Always forwards the result to the grade row. False becomes true while any middle item is
	 * still partly checked, so clearing one child leaves a row marked if others remain.
	 */
	public void setCheckedHas(boolean checkedHas){
		if(!checkedHas){
			boolean isAllFalse = true;
			for(Online_Piece_Select_ListSubMiddleItem item : mList){
				if(item.isCheckedHas()){
					isAllFalse = false;
					break;
				}
			}
			if(isAllFalse){
				mIsCheckedHas = false;
				mParent.setCheckedHas(false);
			}
			else{
				mIsCheckedHas = true;
				mParent.setCheckedHas(true);
			}
		}
		else{
			mIsCheckedHas = true;
			mParent.setCheckedHas(true);
		}
	}
	public boolean isChecked(){
		return mIsChecked;
	}
	/**
	 * Downward path: sets flag and box without firing onCheckedChanged, then pushes the same value
	 * to every middle item.
	 */
	public void setChecked(boolean isChecked){
		mIsChecked = isChecked;
		View n_view = getView();
		CheckBox checkBox = (CheckBox)n_view.findViewById(R.id.OnlineStudy_Piece_Select_Item_Big_checkBox);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isChecked);
		checkBox.setOnCheckedChangeListener(this);
		if(isChecked) setAllChecked();
		else setAllCheckClear();
	}
	
	public boolean isOpened(){
		return mIsOpened;
	}
	
	public void setOpened(boolean isOpened){
		mIsOpened = isOpened;
	}
	
	public boolean isGetData(){
		return mIsGetData;
	}
	
	public void setGetData(boolean isGet){
		mIsGetData = isGet;
	}
	@Override
	public View getView() {
		if(v!=null) return v;
		v = mInflater.inflate(R.layout.online_study_piece_select_big_item, null);
		final ImageView listImage = (ImageView)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Big_arrowImg);
		RelativeLayout button = (RelativeLayout)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Big_arrowBtn);
		subContainer = (LinearLayout)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Big_container);
		CheckBox checkBox = (CheckBox)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Big_checkBox);
		// A new row's box starts from the grade row's checked flag, set before the listener is
		// attached so no cascade runs.
		checkBox.setChecked(mParent.isChecked());
		checkBox.setOnCheckedChangeListener(this);
		button.setOnClickListener(new View.OnClickListener(){
			//화살표 영역을 클릭하면 목록을 열고 닫는다. 처음 열 때 중단원 항목을 담을 
			//LinearLayout을 넘겨준다. 
			@Override
			public void onClick(View v) {
				if(isOpened()){
					listImage.setImageResource(R.drawable.notice_head_collapsed);
					subContainer.setVisibility(View.GONE);
					setOpened(false);
				}
				else{
					setOpened(true);
					listImage.setImageResource(R.drawable.notice_head_expanded);
					if(!isGetData()){						
						Log.i(this.getClass().toString(), String.valueOf(isGetData()));
						// Set before the request so that later expands and the checkbox path do
						// not ask for the middle list again.
						setGetData(true);
						Log.i(this.getClass().toString(), String.valueOf(isGetData()));
						mMainPage.addMiddleList(mGradeIndex,mChapterBigIndex,subContainer);
					}
					subContainer.setVisibility(View.VISIBLE);
				}
						
			}
		});
		checkBox.setText(getChapterName());
		return v;
	}
	protected void setAllChecked(){
		Iterator<Online_Piece_Select_ListSubMiddleItem> iterator = mList.iterator();
		while(iterator.hasNext()){
			Online_Piece_Select_ListSubMiddleItem item = iterator.next();
			item.setChecked(true);
		}
	}
	
	protected void setAllCheckClear(){
		Iterator<Online_Piece_Select_ListSubMiddleItem> iterator = mList.iterator();
		while(iterator.hasNext()){
			Online_Piece_Select_ListSubMiddleItem item = iterator.next();
			item.setChecked(false);
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.OnlineStudy_Piece_Select_Item_Big_checkBox){
			// setChecked pushes the value down before setSingleChecked inspects the middle items
			// and reports to the parent.
			setChecked(isChecked);
			setSingleChecked(isChecked);
			mParent.setCheckedHas(mIsCheckedHas);
			if(isChecked){
				if(!isOpened()){
					// Only the first check of a collapsed row requests the middle list, and the
					// container stays hidden; an opened row already made that request on its
					// click.
					if(!isGetData()){
						setGetData(true);
						mMainPage.addMiddleList(mGradeIndex, mChapterBigIndex, subContainer);
					}
				}
			}
			else{
				setAllCheckClear();
			}
		}
	}

}

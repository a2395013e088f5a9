/*
 * Represents one little-chapter row under a middle-chapter row, with pattern items as its
 * children. Its check logic works like the higher levels. setChecked pushes a value down to every
 * pattern item, while setSingleChecked and setCheckedHas report up to the middle parent. The box
 * listener is detached around each change made from code. Unlike the higher levels it keeps no
 * loaded flag, so addPatternList is called on every expand and on every check of a collapsed row.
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

public class Online_Piece_Select_ListSubLittleItem implements Online_Piece_Select_List_Interface,CompoundButton.OnCheckedChangeListener{
	Context mContext;
	View v;
	LinearLayout subContainer;
	LayoutInflater mInflater;
	Online_Piece_Select mMainPage;
	boolean mIsChecked=false;
	boolean mIsOpened=false;
	int mGradeIndex;
	int mChapterBigIndex;
	int mChapterMiddleIndex;
	int mChapterLittleIndex;
	String mChapter;
	Online_Piece_Select_ListSubMiddleItem mParent;
	/**
	 * Pattern children; getList and get(position) expose this same list, and get throws for an
	 * index outside it.
	 */
	ArrayList<Online_Piece_Select_ListSubPatternItem> mList;
	boolean mIsCheckedHas = false;
	public Online_Piece_Select_ListSubLittleItem(Context context, Online_Piece_Select mainPage, int GradeIndex, int ChapterBigIndex, int ChapterMiddleIndex, int ChapterLittleIndex, String Chapter, Online_Piece_Select_ListSubMiddleItem parent){
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainPage = mainPage;
		mGradeIndex = GradeIndex;
		mChapterBigIndex = ChapterBigIndex;
		mChapterMiddleIndex = ChapterMiddleIndex;
		mChapterLittleIndex = ChapterLittleIndex;
		mChapter = Chapter;
		mParent = parent;
		mList = new ArrayList();
	}
	
	public String getChapterName(){
		return mChapter;
	}
	public int getGradeIndex(){
		return mGradeIndex;
	}
	
	public int getmChapterBigIndex(){
		return mChapterBigIndex;
	}
	public int getmChapterMiddleIndex(){
		return mChapterMiddleIndex;
	}
	public int getChapterLittleIndex(){
		return mChapterLittleIndex;
	}
	
	public ArrayList<Online_Piece_Select_ListSubPatternItem> getList(){
		return mList;
	}
	
	public Online_Piece_Select_ListSubPatternItem get(int position){
		return mList.get(position);
	}
	
	public boolean isChecked(){
		return mIsChecked;
	}
	public void setChecked(boolean isChecked){
		mIsChecked = isChecked;
		View n_view = getView(); 
		CheckBox checkBox = (CheckBox)n_view.findViewById(R.id.OnlineStudy_Piece_Select_Item_Little_checkBox);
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
	
	/**
	 * Upward path from a pattern item. True sets the partial mark directly without forwarding it
	 * through setCheckedHas. It ticks the box only when every pattern item is checked, and an
	 * empty list counts as all checked. Only then is the middle parent told, while false always
	 * tells it. Example: four patterns with one unchecked leave this box and the parent unchanged.
	 */
	public void setSingleChecked(boolean isChecked){
		View n_view = getView();
		CheckBox checkBox = (CheckBox)n_view.findViewById(R.id.OnlineStudy_Piece_Select_Item_Little_checkBox);
		checkBox.setOnCheckedChangeListener(null);
		boolean is_all_checked = false;
		if(isChecked){
			mIsCheckedHas = true;
			boolean isAllChecked = true;
			for(Online_Piece_Select_ListSubPatternItem item : mList){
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
	
	@Override
	public View getView() {
		if(v!=null) return v;
		v = mInflater.inflate(R.layout.online_study_piece_select_little_item, null);
		final ImageView listImage = (ImageView)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Little_arrowImg);
		RelativeLayout button = (RelativeLayout)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Little_arrowBtn);
		subContainer = (LinearLayout)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Little_container);
		CheckBox checkBox = (CheckBox)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_Little_checkBox);
		// A new row's box copies the middle parent's checked flag before the listener is attached,
		// so no cascade runs.
		checkBox.setChecked(mParent.isChecked());
		checkBox.setOnCheckedChangeListener(this);
		button.setOnClickListener(new View.OnClickListener(){
			//화살표 영역을 클릭하면 목록을 열고 닫는다. 열 때마다 유형 항목을 담을 
			//LinearLayout을 넘겨준다. 
			@Override
			public void onClick(View v) {
				if(isOpened()){
					listImage.setImageResource(R.drawable.notice_head_collapsed);
					subContainer.setVisibility(View.GONE);
					setOpened(false);
				}
				else{
					listImage.setImageResource(R.drawable.notice_head_expanded);
					setOpened(true);
					// The main page's request runs again each time the row opens, not only the
					// first time.
					mMainPage.addPatternList(mGradeIndex,mChapterBigIndex,mChapterMiddleIndex, mChapterLittleIndex,subContainer);
					subContainer.setVisibility(View.VISIBLE);
				}
					
			}
		});
		checkBox.setText(getChapterName());
		return v;
	}

	protected void setAllChecked(){
		Iterator<Online_Piece_Select_ListSubPatternItem> iterator = mList.iterator();
		while(iterator.hasNext()){
			Online_Piece_Select_ListSubPatternItem item = iterator.next();
			item.setChecked(true);			
		}
	}
	
	protected void setAllCheckClear(){
		Iterator<Online_Piece_Select_ListSubPatternItem> iterator = mList.iterator();
		while(iterator.hasNext()){
			Online_Piece_Select_ListSubPatternItem item = iterator.next();
			item.setChecked(false);			
		}
	}
	
	public boolean isCheckedHas(){
		return mIsCheckedHas;
	}
	/**
	 * False stays true while any pattern item reports isChecked. This level looks at the
	 * children's full checks, where the higher levels look at their partial marks. The result is
	 * always forwarded to the middle parent.
	 */
	public void setCheckedHas(boolean checkedHas){
		if(!checkedHas){
			boolean isAllFalse = true;
			for(Online_Piece_Select_ListSubPatternItem item : mList){
				if(item.isChecked()){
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
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.OnlineStudy_Piece_Select_Item_Little_checkBox){
			// setChecked cascades down before setSingleChecked inspects the patterns, and then the
			// parent's partial mark is synced from this row's.
			setChecked(isChecked);
			setSingleChecked(isChecked);	
			mParent.setCheckedHas(mIsCheckedHas);
			if(isChecked){
				if(!isOpened()){
					//얘는 Data를 가질수 없으니 바로 부른다. 
					mMainPage.addPatternList(mGradeIndex,mChapterBigIndex,mChapterMiddleIndex, mChapterLittleIndex,subContainer);
				}
			}
			else{
				setAllCheckClear();
			}
		}
	}
}

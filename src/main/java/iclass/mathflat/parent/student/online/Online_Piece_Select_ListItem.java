/*
 * Holds one grade row of a nested checklist and the big-chapter items beneath it. getView inflates
 * the row once and wires the arrow area to expand or collapse the child container. On expand,
 * while no data is marked loaded, it asks the main page to fill the container through addBigList.
 * Ticking the row's box also expands it and then checks every big item, and unticking clears them
 * all. Big items report back through setSingleChecked and setCheckedHas, which change the box only
 * with its listener detached, so those updates never cascade back down.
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

public class Online_Piece_Select_ListItem implements CompoundButton.OnCheckedChangeListener{

	private final LayoutInflater mInflater;
	/**
	 * Row view, inflated on the first getView call and returned from then on; listImage and
	 * subContainer are also assigned only in that call.
	 */
	private View v;
	private final String mSchoolCode;
	private final String mGradeName;
	/**
	 * Big-chapter children; getList returns this same list object, so changes made through it are
	 * what the check loops here walk.
	 */
	private final ArrayList<Online_Piece_Select_ListSubBigItem> mDataBigList;
	private final Context mContext;
	private boolean mIsChecked;
	private boolean mIsOpened;
	private final int mGradeIndex;
	/**
	 * True while this row or any of its big items is at least partly checked; maintained by
	 * setCheckedHas.
	 */
	boolean mIsCheckedHas = false;
	private final String mGradeCode;
	ImageView listImage;
	LinearLayout subContainer;
	Online_Piece_Select mMainPage;
	private final int mGrade;
	private final int mSemester;
	private boolean mIsGetData;
	/**
	 * Needs a Context that supplies the layout inflater service, and the view is not built until
	 * getView. The grade code joins school code, grade and semester with no separator: "M", 2, 1
	 * gives "M21", and a null SchoolCode throws.
	 */
	public Online_Piece_Select_ListItem(Context context,Online_Piece_Select mainPage,int GradeIndex,String SchoolCode, int Grade, int Seemester, String GradeName){
		mIsChecked = false;
		mIsOpened = false;
		mIsGetData = false;
		this.mGradeIndex = GradeIndex;
		mMainPage = mainPage;
		this.mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSchoolCode = SchoolCode;
		mGradeName = GradeName;
		mGrade = Grade;
		mSemester = Seemester;
		//학교 코드, 학년, 학기로 학년 코드를 만든다. 
		mGradeCode = SchoolCode.concat(String.valueOf(Grade)).concat(String.valueOf(Seemester));
		mDataBigList = new ArrayList();
	}
	
	/**
	 * Called when a child changes. Sets this row's box without firing onCheckedChanged, which
	 * would otherwise check or clear every child. Checking marks the row as partly checked. The
	 * box is ticked only when every big item reports isChecked, and an empty list counts as all
	 * checked. Unchecking clears the box but leaves the children as they are.
	 */
	public void setSingleChecked(boolean isChecked){
		View view = getView();
		final CheckBox checkBox = (CheckBox)view.findViewById(R.id.OnlineStudy_Piece_Select_Item_checkBox);
		checkBox.setOnCheckedChangeListener(null);
		//true 체크 
		if(isChecked){
			setCheckedHas(true);
			boolean isAllChecked = true;
			for(Online_Piece_Select_ListSubBigItem item : mDataBigList){
				if(!item.isChecked()){				
					isAllChecked = false;
					break;
				}
			}
			if(isAllChecked){
				checkBox.setChecked(true);
				mIsChecked = true;
			}
		}
		//false
		else{
			checkBox.setChecked(false);
			mIsChecked = false;
		}
		checkBox.setOnCheckedChangeListener(this);
		
	}

	public ArrayList<Online_Piece_Select_ListSubBigItem> getList(){
		return mDataBigList;
	}
	
	public String getSchoolCode(){
		return this.mSchoolCode;
	}
	
	public String getGradeName(){
		return mGradeName;
	}
	public boolean isChecked(){
		return mIsChecked;
	}
	public boolean isOpened(){
		return mIsOpened;
	}
	
	public void setOpened(boolean open){
		mIsOpened = open;
	}
	
	/**
	 * Sets flag and box together with the listener detached, so no child is touched;
	 * onCheckedChanged is the path that cascades.
	 */
	public void setCheck(boolean isChecked){
		mIsChecked = isChecked;
		View view = getView();
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.OnlineStudy_Piece_Select_Item_checkBox);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isChecked);
		checkBox.setOnCheckedChangeListener(this);
		
	}
	
	public void setOpen(boolean open){
		mIsOpened = open;
	}
	public int getGrade(){
		return mGrade;
	}
	
	public int getSemester(){
		return mSemester;
	}
	public String getGradeCode(){
		return mGradeCode;
	}
	
	public boolean isGetData(){
		return mIsGetData;
	}
	
	public void setGetData(boolean isGet){
		mIsGetData = isGet;
	}
	public boolean isCheckedHas(){
		return mIsCheckedHas;
	}
	/**
	 * Passing true always marks the row. Passing false keeps the row marked while any big item is
	 * still partly or fully checked. With no items it becomes false.
	 */
	public void setCheckedHas(boolean checkedHas){
		if(!checkedHas){
			boolean isAllFalse = true;
			for(Online_Piece_Select_ListSubBigItem item : mDataBigList){
				if(item.isCheckedHas()){
					isAllFalse = false;
					break;
				}
			}
			if(isAllFalse) mIsCheckedHas = false;
			else mIsCheckedHas = true;
		}
		else{
			mIsCheckedHas = true;
		}
	}
	/**
	 * Inflates with no parent, so the caller must attach the returned view; later calls return the
	 * cached one without rewiring listeners.
	 */
	public View getView(){
		if(v!=null) return v;
		v = mInflater.inflate(R.layout.online_study_piece_select_item, null);
		listImage = (ImageView)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_arrowImg);
		RelativeLayout button = (RelativeLayout)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_arrowBtn);
		subContainer = (LinearLayout)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_container);
		CheckBox checkBox = (CheckBox)v.findViewById(R.id.OnlineStudy_Piece_Select_Item_checkBox);
		checkBox.setOnCheckedChangeListener(this);
		button.setOnClickListener(new View.OnClickListener(){
			//화살표 영역을 클릭하면 목록을 열고 닫는다. 데이터가 없으면 대단원 항목을 담을 
			//LinearLayout을 넘겨준다. 
			@Override
			public void onClick(View v) {
				Log.i(this.getClass().toString(), "클릭0");
				if(isOpened()){
					listImage.setImageResource(R.drawable.notice_head_collapsed);
					subContainer.setVisibility(View.GONE);
					setOpened(false);
					Log.i(this.getClass().toString(), "클릭1");
				}
				else{
					listImage.setImageResource(R.drawable.notice_head_expanded);
					Log.i(this.getClass().toString(), "클릭2");
					setOpened(true);
					// This class never sets the loaded flag true itself, so a load is requested on
					// each expand until setGetData(true) is called.
					if(!isGetData()){
						mMainPage.addBigList(mGradeIndex, subContainer,false);
					}
					subContainer.setVisibility(View.VISIBLE);
				}
						
			}
		});
		checkBox.setText(getGradeName());
		return v;
	}
	/**
	 * Fires only for changes made while this listener is attached; every setter here detaches it
	 * first, so only direct box changes arrive.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.OnlineStudy_Piece_Select_Item_checkBox){
			this.setCheck(isChecked);
			//전부 체크하는 경우 
			if(isChecked){
				// An already open row is neither reloaded nor redrawn; a closed one is expanded as
				// the arrow click would, but passes true rather than false to addBigList.
				if(!isOpened()){
					listImage.setImageResource(R.drawable.notice_head_expanded);
					setOpened(true);
					if(!isGetData()){
						mMainPage.addBigList(mGradeIndex, subContainer, true);
					}
					subContainer.setVisibility(View.VISIBLE);
				}
				// Checks the big items present in mDataBigList when this line runs, and each of
				// them then checks its own middle items.
				setAllChecked();
			}
			//전부 체크 해제하는 경우
			else{
				// Clears every big item and, through them, their descendants; this row's own box
				// was already cleared by setCheck above.
				setAllCheckClear();
			}
		}
	}
	protected void setAllChecked(){
		Iterator<Online_Piece_Select_ListSubBigItem> iterator = mDataBigList.iterator();
		while(iterator.hasNext()){
			Online_Piece_Select_ListSubBigItem item = iterator.next();
			item.setChecked(true);
		}
	}
	
	protected void setAllCheckClear(){
		Iterator<Online_Piece_Select_ListSubBigItem> iterator = mDataBigList.iterator();
		while(iterator.hasNext()){
			Online_Piece_Select_ListSubBigItem item = iterator.next();
			item.setChecked(false);
		}
	}
}

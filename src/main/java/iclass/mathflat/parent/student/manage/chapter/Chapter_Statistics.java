/*
 * Fragment that lets the user pick a semester and chapters through two spinners, then shows
 * per-pattern statistics in a view pager. onCreateView reads the student and school type from
 * preferences, and initStudy binds the views and issues the first chapter-list request. Each
 * chapter-list response refills both spinners and stores the current big chapter, unit-code range,
 * grade and semester. When the range is valid it triggers a statistics request, whose response is
 * grouped into small-chapter lists and handed to a pager adapter. Spinner selections and the
 * semester dialog send new chapter-list requests with a mode string, so every step runs from
 * server callbacks.
 */
package iclass.mathflat.parent.student.manage.chapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.online.Online_Piece_Top_SpinnerAdapter;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.PagerContainer2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chapter_Statistics extends BaseFragment implements AdapterView.OnItemSelectedListener{
	
	/**
	 * Starts from preferences and is replaced by the semester dialog with E, M or H.
	 */
	String mSchoolType;
	/**
	 * Sent with each chapter-list request; stays 0 until a response supplies the grade, as does
	 * mSemester.
	 */
	int mGrade;
	int mSemester;
	
	ArrayList<String> mChapterBigName;
	Online_Piece_Top_SpinnerAdapter mChapterBigAdapter;
	Spinner mBigSpinner;
	/**
	 * Big-chapter name from the last chapter-list response, sent again as ChapterBig when the
	 * middle spinner changes.
	 */
	String mChapterbig;
	
	ArrayList<String>  mChapterMiddleName;
	Online_Piece_Top_SpinnerAdapter mChapterMiddleAdapter;
	Spinner mMiddleSpinner;
	
	TextView mBigTextView;
	TextView mMiddleTextView;
	/**
	 * Dialog labels; their order must match the cases in the dialog's switch.
	 */
	String[] mSemesterStr={"초 6-2","중 1-1","중 1-2","중 2-1","중 2-2","중 3-1","중 3-2","고 1-1","고 1-2"};

	
	/**
	 * Unit-code range from the last chapter-list response; statistics are requested only when
	 * start is numerically not above end.
	 */
	String mStartUnitCode;
	String mEndUnitCode;
	
	/**
	 * Both collections are rebuilt on every statistics response.
	 */
	protected ArrayList<Chapter_Statistics_Item_ChapterLittleList> patternTable;
	protected HashMap<String,Chapter_Statistics_Item_UserData> userData;
	
	
	
	Context mContext;
	LayoutInflater mInflater;
	String mStudentID;
	
	PreferenceUser pref;
	
	// 레이아웃 관련
	View rootView;
	PagerContainer2 Statistics_Item_Container;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mContext = getActivity().getBaseContext();

		pref = new PreferenceUser(mContext);
		mStudentID = pref.getStudentID();
		mSchoolType = pref.getSchoolType();
		
		return initStudy(inflater);
	}
	
	private View initStudy(LayoutInflater inflater) {
		// Inflated with no parent, and the fragment keeps the root for later view lookups.
		rootView = inflater.inflate(R.layout.statistics, null);
		Statistics_Item_Container = (PagerContainer2) rootView.findViewById(R.id.Statistics_Item_Container);
		mBigTextView = (TextView) rootView.findViewById(R.id.Statistics_Spinner_chapter_big);
		mMiddleTextView = (TextView) rootView.findViewById(R.id.Statistics_Spinner_chapter_middle);
		mBigSpinner = (Spinner) rootView.findViewById(R.id.Statistics_Spinner_chapter_big_Spinner);
		mMiddleSpinner = (Spinner) rootView.findViewById(R.id.Statistics_Spinner_chapter_middle_Spinner);
		

		// Both spinners share this fragment as listener; onItemSelected tells them apart by view
		// id.
		mBigSpinner.setOnItemSelectedListener(this);
		mMiddleSpinner.setOnItemSelectedListener(this);


		
		loadChapterList();
		
		return rootView;

	}
	private void initStatisticsTable(){
		
		// Requests statistics for the unit-code range stored by the last chapter-list response.
		Post post = new Post(); 
	    post.put("SECURE_CODE", "I");
	    post.put("StartUnitCode",mStartUnitCode);
	    post.put("EndUnitCode", mEndUnitCode);
	    post.put("StudentID", mStudentID);
	    post.post("Study/Get_Statistics_Data.php", new PostHanddler(){
	    	@Override
	    	public void onSuccess(JSONObject obj){
	    		try {
	    		    // Fresh collections per response keep a previous selection's data from mixing
	    		    // in.
	    		    patternTable=new ArrayList<Chapter_Statistics_Item_ChapterLittleList>();
	    			userData=new HashMap<String,Chapter_Statistics_Item_UserData>();
	    			
	    			// Result Table : [ChapterLittleList[PatternList[]]] 
	    			JSONArray pattern_table=new JSONArray(obj.getString("pattern_table"));
	    			// Solved results per pattern (C: unit code, R: result)
	    			JSONArray pattern_actual_data=new JSONArray(obj.getString("pattern_actual_data"));
	    			// Pattern List
	    			JSONArray group_pattern_list=new JSONArray(obj.getString("pattern_group_list"));

	    			// Plus user pattern list data
	    			for(int i=0;i<group_pattern_list.length();i++)
	    				userData.put(String.valueOf(group_pattern_list.get(i)), new Chapter_Statistics_Item_UserData());

	    			// Set user Data
	    			for(int i=0; i<pattern_actual_data.length(); i++){
	    				// Each record carries a unit code "C" and a result "R", fed into addResult
	    				// only for codes already in the group list.
	    				JSONObject pad=(JSONObject)pattern_actual_data.get(i);
	    				
	    				String unitCode=pad.getString("C");
	    				int result=pad.getInt("R");
	    											
	    				// A code that is missing from the group list is skipped.
	    				if(userData.get(unitCode) != null)
	    					userData.get(unitCode).addResult(result);
	    					
	    				
	    			}

	    			// Plus pattern table data
	    			for(int i=0; i<pattern_table.length(); i++){
	    				JSONObject jp=(JSONObject)pattern_table.get(i);
	    				String chapter_little=(String)jp.get("chapter_little");
	    				String unit=(String)jp.get("unit");
	    				String unitCode=(String)jp.get("unitCode");
	    				String startUnitCode=(String)jp.get("startUnit");
	    				String endUnitCode=(String)jp.get("endUnit");
	    				
	    				// Table이 없으면 만들어줌
	    				boolean tableFind=false;
	    				// Linear search by name; a new chapter list is appended only when no
	    				// existing one matches.
	    				for(int j=0;j<patternTable.size();j++)
	    					if(patternTable.get(j).getChapterLittleName().equals(chapter_little)){
	    						tableFind=true;
	    						break;
	    					}
	    				if(!tableFind)
	    					patternTable.add(new Chapter_Statistics_Item_ChapterLittleList(chapter_little));
	    				
	    				// 풀었던 패턴인경우, 안푼 패턴인지 확인해서 UserData에 추가함
	    				if(userData.get(unitCode) != null){
	    					// The pattern goes into the last list in patternTable; a solved
	    					// pattern carries its computed state and adds its counts to that
	    					// chapter's totals, while an unsolved one gets state 0 and null data.
	    					patternTable.get(patternTable.size()-1).addPattern(unit, unitCode, userData.get(unitCode).getState(),userData.get(unitCode));
	    					patternTable.get(patternTable.size()-1).addCorrectNumber(userData.get(unitCode).mCorrectNum, userData.get(unitCode).mIncorrectNum);
	    				}
	    				else
	    					patternTable.get(patternTable.size()-1).addPattern(unit, unitCode, 0,userData.get(unitCode));
	    				
	    			}
	    			
		    		// Reached only if every parse step succeeded; any exception skips the pager
		    		// update.
		    		setItemContainer(patternTable);
		    		
	    			
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
	    });
	}
	private void setItemContainer(ArrayList<Chapter_Statistics_Item_ChapterLittleList> patternTable2) {
		// Looks the container up again from rootView; it is the same view as the field set in
		// initStudy.
		PagerContainer2 mContainer = (PagerContainer2)rootView.findViewById(R.id.Statistics_Item_Container);
		ViewPager mViewPager = mContainer.getViewPager();
		PagerAdapter adapter = new Chapter_Statistics_ItemAdapter(mContext,patternTable2);
		mViewPager.setAdapter(adapter);

		mViewPager.setFilterTouchesWhenObscured(true);
        // Keeps every page alive, since the limit equals the page count.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setPageMargin(20);
        mViewPager.setClipChildren(true);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
		// Index 0 is the empty placeholder entry and is ignored for both spinners.
		if(position == 0) return;
		switch(parent.getId())
		{
			case R.id.Statistics_Spinner_chapter_big_Spinner :
				// Reads the selected row's label from the spinner adapter's row view.
				TextView tv = (TextView) view.findViewById(R.id.sns_modify_option);
				
				// The last item opens the semester selection dialog
				if(position == parent.getCount() -1){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("학기를 선택해주세요.")
					.setCancelable(true)
					.setItems(mSemesterStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Maps the dialog index to school type, grade and semester, e.g. index
							// 3 ("중 2-1") sets M, 2, 1.
							switch(which) {
								case 0:
									mSchoolType = "E";
									mGrade = 6;
									mSemester = 2;
									break;
								case 1:
									mSchoolType = "M";
									mGrade = 1;
									mSemester = 1;
									break;
								case 2:
									mSchoolType = "M";
									mGrade = 1;
									mSemester = 2;
									break;
								case 3:
									mSchoolType = "M";
									mGrade = 2;
									mSemester = 1;
									break;
								case 4:
									mSchoolType = "M";
									mGrade = 2;
									mSemester = 2;
									break;
								case 5:
									mSchoolType = "M";
									mGrade = 3;
									mSemester = 1;
									break;
								case 6:
									mSchoolType = "M";
									mGrade = 3;
									mSemester = 2;
									break;
								case 7:
									mSchoolType = "H";
									mGrade = 1;
									mSemester = 1;
									break;
								case 8:
									mSchoolType = "H";
									mGrade = 1;
									mSemester = 2;
									break;
							}
							// Mode "Semester" sends the new type, grade and semester with no
							// chapter names.
							loadChapterList("Semester",null,null);
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					// Reloads the chapter list for the chosen big chapter.
					loadChapterList("ChapterBig",tv.getText().toString(),null);
				}

				break;
			case R.id.Statistics_Spinner_chapter_middle_Spinner :
				TextView tv1 = (TextView) view.findViewById(R.id.sns_modify_option);
				// Index 1 is the "all middle chapters" entry, which reloads the current big
				// chapter as a whole.
				if(position <= 1){
					loadChapterList("ChapterBig",mChapterbig,null);
					return;
				}
				// The label is set here because the ChapterMiddle response skips updating it.
				mMiddleTextView.setText(tv1.getText().toString());
				loadChapterList("ChapterMiddle",mChapterbig,tv1.getText().toString());
				break;
		}
		
	}
	private void loadChapterList(){
		loadChapterList("Init",null,null);
	}
	private void loadChapterList(final String Mode, String chapterBig, String chapterMiddle){
		
		// Replaced before the request; the spinners keep their old adapters until the response
		// arrives.
		mChapterBigName = new ArrayList<String>();
		mChapterMiddleName = new ArrayList<String>();
		Post post = new Post(); 
		post.put("StudentID", pref.getStudentID());
		post.put("SchoolType", mSchoolType);
		post.put("Grade", mGrade);
		post.put("Mode", Mode);
		post.put("Semester", mSemester);
		// Chapter names are sent only when given, so Init and Semester requests omit them.
		if(chapterBig != null) post.put("ChapterBig", chapterBig);
		if(chapterMiddle != null) post.put("ChapterMiddle",chapterMiddle);
	    post.post("Study/Get_ChapterList.php", new PostHanddler(){
	    	@Override
	    	public void onSuccess(JSONObject obj){
	    		try {
	    			mChapterbig = obj.getString("chapter_big");
	    			mStartUnitCode = obj.getString("StartUnitCode");
	    			mEndUnitCode = obj.getString("EndUnitCode");
	    			JSONArray chapter_bigArray = new JSONArray(obj.getString("chapter_big_list"));
	    			JSONArray chapter_middleArray = new JSONArray(obj.getString("chapter_middle_list"));
	    	 
	    			
	    			// The placeholder comes first, so server entries start at index 1.
	    			mChapterBigName.add(new String(""));
	    			// The placeholder added just before shifts server entries to start at index 1.
	    			for(int i=0;i<chapter_bigArray.length();i++){	    				
	    				mChapterBigName.add(chapter_bigArray.getString(i));	    				
	    			}
	    			// This trailing entry sits at getCount()-1, which onItemSelected treats as the
	    			// dialog trigger.
	    			mChapterBigName.add(" ···  다른 학기 선택");
	    			
	    			for(int i=0;i<chapter_middleArray.length();i++){	    				
	    				// The placeholder and "all" entries are added only when the server returns
	    				// at least one middle chapter; with none the list stays empty and the
	    				// index-1 lookup below throws and is ignored.
	    				if(i==0){
	    					mChapterMiddleName.add(new String(""));
	    					mChapterMiddleName.add(new String("중단원 전체"));
	    				}
	    				mChapterMiddleName.add(chapter_middleArray.getString(i));
	    							
	    			}
	    			
	    			mChapterBigAdapter = new Online_Piece_Top_SpinnerAdapter(mContext,mChapterBigName);
    		    	mChapterMiddleAdapter = new Online_Piece_Top_SpinnerAdapter(mContext,mChapterMiddleName);
    		    	mBigSpinner.setAdapter(mChapterBigAdapter);
    		    	mMiddleSpinner.setAdapter(mChapterMiddleAdapter);
    		    	
    		    	mBigTextView.setText(mChapterbig);
    		    	// In ChapterMiddle mode the label was already set from the selected row.
    		    	if(!Mode.equals("ChapterMiddle")){
    		    		try{
    		    			mMiddleTextView.setText(mChapterMiddleName.get(1));
    		    		}catch(IndexOutOfBoundsException e){
    		    			
    		    		}
    		    	}
    		    	
    		    	
    		    	try{
    		    		
    		    		// Codes are compared as integers; a code that isn't a number skips the
    		    		// statistics request without notice.
    		    		if(Integer.valueOf(mStartUnitCode) <= Integer.valueOf(mEndUnitCode))
			    			initStatisticsTable();
    		    	}catch(NumberFormatException e){
    		    		
    		    	}
    		    	// The server's grade and semester become the values sent with the next
    		    	// chapter-list request.
    		    	mGrade = obj.getInt("Grade");
    				mSemester = obj.getInt("Semester");
					
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    });
		
	}

	/**
	 * A cleared selection needs no action.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}

/*
 * Fragment that shows a student's online study results for one grade and semester chapter range.
 * onCreateView reads grade and semester from preferences, wires the views, and starts two
 * independent requests: loadChapterList and initPieceInfo. When the chapter response has a valid
 * unit-code range, initOnlineStudyTable fetches per-problem results and groups them into one
 * Online_List_Item per pattern code. It then sorts them into the list view and calls
 * loadContents(null) to show the first pattern's sample problem and history. Spinner selections
 * re-run loadChapterList with a mode, list taps reload contents, and the start button hands
 * mUserMathData to Online_Piece_Weak_Dialog.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.pattern.Pattern_Contents_Wrong_ListItem;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_Weak extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Request codes. onCreateView sets mSourceCode to REQUEST_ONLINE_WEAK, and onClick passes it
	 * to startActivityForResult.
	 */
	public final static int REQUEST_ONLINE_WEAK = 301;
	public final static int REQUEST_ONLINE_STRENGTH = 302;
	/**
	 * Sent as the "Source" value both in initPieceInfo's request and in the start intent's extras.
	 */
	public final static String mSource = "Online_Weak";
	
	int mSourceCode = 0;
    
	Context mContext;
	
	/* Online_Study_list*/
	ListView mListView;
	Online_List_ListAdapter mAdapter;		//Online_List 리스트뷰 어댑터
	
	Button startBtn;		//시작하기 버튼
	
	/* Online_Study_Contents*/
	TextView mCountProblem;		//  OnlineStudy_contents_count_problem_num
	TextView mCountPiece;		// 	OnlineStudy_contents_count_piece
	TextView mContents_PatternName;		// OnlineStudy_contents_display_patternName
	TextView mContents_History_Count;	// OnlineStudy_contents_problem_count
	
	Spinner mBigSpinner;
	TextView mBigTextView;
	Spinner mMiddleSpinner;
	TextView mMiddleTextView;
	Spinner mSortSpinner;
	TextView mSortText;
	
	ArrayList<String> mChapterBigName;
	ArrayList<String> mChapterMiddleName;
	ArrayList<String> mSortName;
	/**
	 * Name of the current big chapter, as returned by the server. The middle spinner handler sends
	 * it back as ChapterBig.
	 */
	String mChapterbig;
	/**
	 * Bounds of the unit-code range passed to initOnlineStudyTable. They are compared as integers
	 * before the table is requested.
	 */
	String mStartUnitCode;
	String mEndUnitCode;
	Online_Piece_Top_SpinnerAdapter mChapterBigAdapter;
	Online_Piece_Top_SpinnerAdapter mChapterMiddleAdapter;
	Online_Piece_Top_SpinnerAdapter mChapterSortAdapter;
	
	/**
	 * Each constant equals the sort spinner position minus one, since position 0 is a blank entry.
	 * That spinner lists only two real labels, so SORT_METHOD_DATE is never chosen from it.
	 */
	public final static int SORT_METHOD_LEVEL = 0;
	public final static int SORT_METHOD_CORRECT_RATE = 1;
	public final static int SORT_METHOD_DATE = 2;
	
	/**
	 * Start from preferences and are replaced by the semester dialog. loadChapterList always sends
	 * the current values.
	 */
	int mGrade;
	int mSemester;
	/**
	 * Dialog labels. Index i maps to grade i/2+1 and semester i%2+1, so index 3 gives grade 2,
	 * semester 2.
	 */
	String[] mSemesterStr = new String [] {"1학년 1학기", "1학년 2학기", "2학년 1학기", "2학년 2학기", "3학년 1학기", "3학년 2학기"};
	
	LinearLayout mContentsListLayout;	//ListView 들어갈 layout
	Online_Weak_Contents_ListAdapter mContentsAdapter;		//contents 속성 ListView adapter
	ProblemImageView mContentsDisplayProblem;
	ArrayList<Pattern_Contents_Wrong_ListItem> mContentsHistoryItem;
	
	/**
	 * Stays null until the first initOnlineStudyTable response. After that it holds one item per
	 * distinct pattern code, in sorted order.
	 */
	ArrayList<Online_List_Item> mUserMathData;
	int mSortMethod = SORT_METHOD_LEVEL;
	PreferenceUser pref;
	
	/**
	 * Pattern codes already seen in the current response, used to keep mUserMathData free of
	 * duplicates.
	 */
	ArrayList<String> patternCodeList;
	
	public static Online_Weak newInstance() {
		return new Online_Weak();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Base context used for preferences, adapters, toasts and the start intent.
		mContext = getActivity().getBaseContext();
		mSourceCode = REQUEST_ONLINE_WEAK;
		pref = new PreferenceUser(mContext);
		mGrade = pref.getGrade();
		mSemester = pref.getSemester();
		
		View view = inflater.inflate(R.layout.online_study_weak, null);
		
		mListView = (ListView)view.findViewById(R.id.OnlineStudy_List_Listview);
		mListView.setOnItemClickListener(this);
		startBtn = (Button) view.findViewById(R.id.OnlineStudy_contents_startBtn);
		startBtn.setOnClickListener(this);
		
		mBigTextView = (TextView)view.findViewById(R.id.OnlineStudy_chapter_big);
		mMiddleTextView = (TextView)view.findViewById(R.id.OnlineStudy_chapter_middle);
		mSortText = (TextView)view.findViewById(R.id.OnlineStudy_chapter_display);
		
		mCountProblem = (TextView)view.findViewById(R.id.OnlineStudy_contents_count_problem_num);
		mCountPiece 	= (TextView)view.findViewById(R.id.OnlineStudy_contents_count_piece);
		mContents_PatternName = (TextView)view.findViewById(R.id.OnlineStudy_contents_display_patternName);
		mContents_History_Count = (TextView)view.findViewById(R.id.OnlineStudy_contents_problem_count);
		mBigSpinner = (Spinner) view.findViewById(R.id.OnlineStudy_chapter_big_spinner);
		mMiddleSpinner = (Spinner) view.findViewById(R.id.OnlineStudy_chapter_middle_spinner);
		mSortSpinner = (Spinner)view.findViewById(R.id.OnlineStudy_chapter_display_spinner);
		
		mBigSpinner.setOnItemSelectedListener(this);
		mMiddleSpinner.setOnItemSelectedListener(this);
		mSortSpinner.setOnItemSelectedListener(this);
		
		mContentsListLayout = (LinearLayout)view.findViewById(R.id.OnlineStudy_contents_problem_history);
		mContentsDisplayProblem = (ProblemImageView) view.findViewById(R.id.OnlineStudy_contents_display_problem);
		
		// Both calls post asynchronously, so their responses can arrive in either order.
		loadChapterList();
		initPieceInfo();
		return view;
	}
	
	/**
	 * Fills the problem and piece counters from one request. A missing key throws, and the
	 * counters are left unchanged.
	 */
	private void initPieceInfo()
	{
		Post post = new Post();
		post.put("StudentID", pref.getId());
		post.put("Source", mSource);
		post.post("Study/Online/Get_Init_Contents_Data.php", new PostHanddler(){
			@Override
			public void onSuccess(JSONObject response)
			{
				try
				{
					Log.e(getClass().toString(), String.valueOf(response));
					String problem_count = response.getString("ProblemCount");
					String piece_count = response.getString("PieceCount");
					Log.w(getClass().toString(), "카운트"+piece_count);
					mCountProblem.setText(problem_count);
					mCountPiece.setText(piece_count);
				}
				catch (JSONException e) { e.printStackTrace(); }
			}
		});
	}
	
	
	private void loadChapterList()
	{
		loadChapterList("Init", null, null);
	}
	/**
	 * Modes used here are Init, Semester, ChapterBig and ChapterMiddle. The chapter filters are
	 * added only when non-null, so the server narrows the lists only by what is given.
	 */
	private void loadChapterList(final String Mode, String chapterBig, String chapterMiddle)
	{
		// New lists are made before the request. The response then fills them and builds new
		// adapters, replacing the spinners' previous contents.
		mChapterBigName = new ArrayList<String>();
		mChapterMiddleName = new ArrayList<String>();
		
		Post post = new Post();
		post.put("StudentID", pref.getId());
		post.put("Grade", mGrade);
		post.put("Mode", Mode);
		
		post.put("Semester", mSemester);
		if (chapterBig != null)
			post.put("ChapterBig", chapterBig);
		if (chapterMiddle != null)
			post.put("ChapterMiddle", chapterMiddle);
		
		post.post("Study/Get_ChapterList.php", new PostHanddler(){
			@Override
			public void onSuccess(JSONObject response)
			{
				try
				{
					mChapterbig = response.getString("chapter_big");
					mStartUnitCode = response.getString("StartUnitCode");
					mEndUnitCode = response.getString("EndUnitCode");
					
					JSONArray chapter_big_list = new JSONArray(response.getString("chapter_big_list"));
					JSONArray chapter_middle_list = new JSONArray(response.getString("chapter_middle_list"));
					
					// Blank entry at position 0. onItemSelected returns at once for that position,
					// so it never triggers a reload.
					mChapterBigName.add("");
					for(int i=0; i<chapter_big_list.length(); i++)
					{
						mChapterBigName.add(chapter_big_list.getString(i));
					}
					// Always the last entry. onItemSelected matches it by the spinner's count to open
					// the semester dialog.
					mChapterBigName.add(" ···  다른 학기 선택");
					// The two placeholders are added only on the first element, so an empty server
					// list leaves the middle list empty. For example, ["A","B"] becomes ["", all,
					// "A", "B"].
					for(int i=0; i<chapter_middle_list.length(); i++)
					{
						if (i==0)
						{
							mChapterMiddleName.add("");
							mChapterMiddleName.add("중단원 전체");
						}
						mChapterMiddleName.add(chapter_middle_list.getString(i));
					}
					
					// Labels are indexed by sort method plus one, matching the position arithmetic
					// in onItemSelected.
					mSortName = new ArrayList<String>();
					mSortName.add("");
					mSortName.add("레벨 오름차순");
					mSortName.add("정답률 오름차순");
					
					mChapterBigAdapter = new Online_Piece_Top_SpinnerAdapter(mContext, mChapterBigName);
					mChapterMiddleAdapter = new Online_Piece_Top_SpinnerAdapter(mContext, mChapterMiddleName);
					mChapterSortAdapter = new Online_Piece_Top_SpinnerAdapter(mContext, mSortName);
					
					mBigSpinner.setAdapter(mChapterBigAdapter);
					mMiddleSpinner.setAdapter(mChapterMiddleAdapter);
					mSortSpinner.setAdapter(mChapterSortAdapter);
					
					mBigTextView.setText(mChapterbig);
					// With the default SORT_METHOD_LEVEL (0), this shows the label at index 1.
					mSortText.setText(mSortName.get(mSortMethod+1));
					
					// Outside ChapterMiddle mode, the middle label resets to the "all" entry at
					// index 1. A middle chapter set in onItemSelected keeps its label. The size
					// check avoids indexing an empty list.
					if (Mode.equals("ChapterMiddle") != true && mChapterMiddleName.size() > 1)
						mMiddleTextView.setText(mChapterMiddleName.get(1));
					
					// The table is loaded only when the range is non-empty in numeric order, e.g.
					// start 1010, end 1030.
					if (mStartUnitCode != null && mEndUnitCode != null && Integer.valueOf(mStartUnitCode) <=  Integer.valueOf(mEndUnitCode))
						initOnlineStudyTable();
					
				}
				catch (JSONException e) { e.printStackTrace(); }
			}
		});
	}
	/**
	 * Shows a pattern's sample problem and answer history. A null pattern falls back to the first
	 * item of the sorted mUserMathData, and an empty list returns without a request. This relies
	 * on mUserMathData having been set by initOnlineStudyTable.
	 */
	public void loadContents(String pattern)
	{
		if(pattern == null)
		{
			if(mUserMathData.size() <= 0)
				return;
			pattern = mUserMathData.get(0).getPatternCode();
		}
		
		Post post = new Post();
		post.put("StudentID", pref.getId());
		post.put("UnitCode", pattern);
		
		post.post("Study/Pattern_StudyData.php", new PostHanddler()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				// Recreated on each response, so the history never mixes two patterns.
				mContentsHistoryItem = new ArrayList<Pattern_Contents_Wrong_ListItem>();
				
				try
				{
					JSONArray sampleItem = response.getJSONArray("sampleItem");
					JSONObject ItemObject =  (JSONObject) sampleItem.get(0);
					
					// Results are discarded. These reads only require the keys to exist; a missing
					// key throws and skips to the catch.
					ItemObject.getString("unit");
					ItemObject.getString("problemLevel");
					
					String url = ItemObject.getString("problemURL");
					String url_file = InitSet.host("http://203.0.113.10/");
					// Image address is the host, then problemURL, then "q.png" appended.
					mContentsDisplayProblem.setImageProblemUrl(url_file.concat(url.concat("q.png")));
					mContents_PatternName.setText(String.valueOf(ItemObject.getString("unit")));
					
					
					JSONArray historyData = response.getJSONArray("historyData");
					for(int i=0; i<historyData.length(); i++)
					{
						JSONObject History_Item =  (JSONObject) historyData.get(i);
						
						String Source, info_1, info_2, DateTime, userAnswer, ans, type;
						int ID, ProblemID, Result, Level;
						
						// ID, ProblemID and result arrive as strings and are parsed, while
						// problemLevel is read with getInt.
						ID = Integer.parseInt((String) History_Item.get("ID"));
						ProblemID = Integer.parseInt((String) History_Item.get("ProblemID"));
						Source = (String) History_Item.get("problemSource");
						info_1 = (String) History_Item.get("INFO_1");
						info_2 = (String) History_Item.get("INFO_2");
						Level = History_Item.getInt("problemLevel");
						DateTime = (String) History_Item.get("DateTime");
						userAnswer = (String) History_Item.get("userAnswer");
						ans = (String) History_Item.get("answerData");
						type = (String) History_Item.get("problemType");
						Result = Integer.parseInt((String) History_Item.get("result"));
						
						Pattern_Contents_Wrong_ListItem contents_item = 
								new Pattern_Contents_Wrong_ListItem(mContext, ID, ProblemID, Source, info_1, info_2, Level, DateTime, userAnswer, ans, type, Result);
						mContentsHistoryItem.add(contents_item);
					}
				}
				catch (JSONException e) { e.printStackTrace(); }
				
				// Runs even after a JSONException, so whatever history was parsed before the error
				// is still shown.
				mContentsAdapter = new Online_Weak_Contents_ListAdapter(mContext, mContentsHistoryItem);
				// Clears the previous pattern's rows. Rows are then built all at once through the
				// adapter and added to a plain LinearLayout.
				mContentsListLayout.removeAllViews();
				for(int i=0; i<mContentsAdapter.getCount(); i++)
					mContentsListLayout.addView(mContentsAdapter.getView(i, null, null));
			}
		});
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if ( position == 0) return;
		switch (parent.getId())
		{
		case R.id.OnlineStudy_chapter_big_spinner:
			// The chosen name is read from the selected row's sns_modify_option text view, so the
			// spinner rows must contain that id.
			TextView chapter_big = (TextView) view.findViewById(R.id.sns_modify_option);
			if (position == parent.getCount()-1)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("학기를 선택해주세요.").setCancelable(true).setItems(mSemesterStr, 
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int item) {
								// Item index follows mSemesterStr, so items 0 to 5 give grade 1 to
								// 3, alternating semester 1 and 2.
								switch (item)
								{
								case 0:		// 1-1
									mGrade = 1;
									mSemester = 1;
									break;
									
								case 1:		// 1-2
									mGrade = 1;
									mSemester = 2;
									break;
									
								case 2: 	// 2-1
									mGrade = 2;
									mSemester = 1;
									break;
									
								case 3:		// 2-2
									mGrade = 2;
									mSemester = 2;
									break;
								
								case 4:		// 3-1
									mGrade = 3;
									mSemester = 1;
									break;
								
								case 5: 	// 3-2
									mGrade = 3;
									mSemester = 2;
									break;
								}
								
								// loadChapterList reads the new mGrade and mSemester, so the lists
								// reload for the chosen semester.
								loadChapterList("Semester", null, null);
								dialog.cancel();
							}
						});
				
				builder.create().show();
			}
			else
			{
				// Sends the chosen big chapter name so the server returns its middle chapters and
				// unit range.
				loadChapterList("ChapterBig", chapter_big.getText().toString(), null);
			}
			break;
			
		case R.id.OnlineStudy_chapter_middle_spinner:
			
			TextView chapter_middle = (TextView)view.findViewById(R.id.sns_modify_option);
			
			// Position 1 is the "all" entry. It reloads the whole current big chapter from
			// mChapterbig rather than from the row text.
			if (position <= 1)
				loadChapterList("ChapterBig", mChapterbig, null);
			else
			{
				mMiddleTextView.setText(chapter_middle.getText().toString());
				// ChapterMiddle mode stops loadChapterList from resetting this label back to
				// "all".
				loadChapterList("ChapterMiddle", mChapterbig, chapter_middle.getText().toString());
			}
			break;
			
		case R.id.OnlineStudy_chapter_display_spinner:
			// Spinner position 1 gives SORT_METHOD_LEVEL (0), and position 2 gives
			// SORT_METHOD_CORRECT_RATE (1).
			int sortMethod = position-1;
			if(mSortMethod != sortMethod)
			{
				mSortMethod = sortMethod;
				if (mUserMathData != null)
				{
					// Each item's sort mode is set before Collections.sort, which orders the items
					// by their natural ordering.
					for(int i=0; i<mUserMathData.size(); i++)
						mUserMathData.get(i).setSortMode(sortMethod);
					

					Collections.sort(mUserMathData);
					// The list adapter was built over this same list, so notifying it redraws the
					// rows in the new order.
					mAdapter.notifyDataSetChanged();
				}
			}
			
			TextView sortText = (TextView) view.findViewById(R.id.sns_modify_option);
			// The label is updated even when the method is unchanged.
			mSortText.setText(sortText.getText().toString());
			break;
		}
		
	}
	/**
	 * Requests per-problem results for the current unit range and rebuilds the pattern list. It
	 * then shows the first pattern's contents.
	 */
	private void initOnlineStudyTable()
	{
		Post post = new Post();
		post.put("SECURE_CODE", "I");
		post.put("StudentID", pref.getId());
		post.put("StartUnitCode", mStartUnitCode);
		post.put("EndUnitCode", mEndUnitCode);		
		post.post("Study/Get_Online_UserData.php", new PostHanddler(){
			@Override
			public void onSuccess(JSONObject response)
			{
				patternCodeList = new ArrayList<String>();
				mUserMathData = new ArrayList<Online_List_Item>();
				
				try
				{
					JSONArray userData = new JSONArray(response.getString("userData"));
					for (int i=0; i<userData.length(); i++)
					{
						JSONObject userItem = userData.getJSONObject(i);
						
						int problemLevel = userItem.getInt("ProblemLevel");
						int result = userItem.getInt("Result");
						String unit = userItem.getString("Unit");
						String bigName = userItem.getString("Chapter_Little");
						String patternCode = userItem.getString("PatternCode");
						
						// A new item is created only for an unseen pattern code. The result is
						// always added to the most recently created item, so rows for one pattern
						// are expected to arrive together. For example, rows P1, P1, P2 give P1
						// two results and P2 one.
						if(patternCodeList.contains(patternCode) == false)
						{
							patternCodeList.add(patternCode);
							mUserMathData.add(new Online_List_Item(patternCode, unit, bigName, mSortMethod));
						}
						
						mUserMathData.get(mUserMathData.size()-1).addResult(problemLevel, result);
					}
				}
				catch (JSONException e) { e.printStackTrace(); }
				
				// Sorts whatever was parsed, including a partial list after a JSONException.
				Collections.sort(mUserMathData);
				if (mUserMathData == null) Log.e(getClass().toString(), "userMathData 널");
				// The response can arrive after the fragment is detached. Returning here skips the
				// adapter and contents load.
				if (getActivity() == null) { Log.e(getClass().toString(), "activity 널"); return; }
				if (getActivity().getBaseContext() == null) Log.e(getClass().toString(), "activity context 널");
				mAdapter = new Online_List_ListAdapter(getActivity().getBaseContext(), mUserMathData);
				mListView.setAdapter(mAdapter);

				// Null makes loadContents take the first item of the freshly sorted list.
				loadContents(null);			
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes mUserMathData directly, which matches the row order because
		// the adapter was built from it.
		if ( parent.getId() == R.id.OnlineStudy_List_Listview )
			loadContents(mUserMathData.get(position).getPatternCode());

	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.OnlineStudy_contents_startBtn)
		{
			// mUserMathData is null until initOnlineStudyTable has answered. Until then only the
			// toast is shown.
			if(mUserMathData != null)
			{
				Intent intent = new Intent(mContext, Online_Piece_Weak_Dialog.class);
				
				// The whole ArrayList goes into the intent as a Serializable extra, so every
				// Online_List_Item must be serializable when the intent is sent.
				intent.putExtra("mItem", mUserMathData);
				intent.putExtra("Source", mSource);
				
				startActivityForResult(intent, mSourceCode);
			}
			else if(mUserMathData == null )
				Toast.makeText(mContext, "학습한 유형이 없습니다.", Toast.LENGTH_SHORT).show();
			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}

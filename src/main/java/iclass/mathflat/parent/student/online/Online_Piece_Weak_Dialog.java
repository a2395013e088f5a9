/*
 * Lets a student choose a chapter range, see their past results grouped by problem pattern, and
 * save a practice worksheet built from the patterns they tick. onCreate calls loadChapterList,
 * which posts to Get_ChapterList, fills the three spinners and, for a valid unit range, calls
 * initOnlineStudyTable. That method posts to Get_Online_UserData, groups the rows into list items,
 * binds the list and previews the first item through getExpectProblem. Spinner picks reload
 * chapters or re-sort the list, while the grade, semester, school type and unit range fields carry
 * state between requests. Submit posts the ticked patterns to Make_Problems_By_Pattern and then
 * sends the returned problems to Final_Scoring, closing the screen on "Success".
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.pdf.PDF_Problem;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for all three spinners and all three buttons, so onItemSelected and onClick
 * tell the sources apart by view id.
 */
public class Online_Piece_Weak_Dialog extends FragmentActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	Button OnlineStudy_Weak_Dialog_Select_View_Mode_Button;
	Button OnlineStudy_Weak_Dialog_Select_Auto_Button;
	LinearLayout OnlineStudy_Weak_Dialog_Expect_Container;
	TextView OnlineStudy_Weak_Dialog_Expect_PatternName, OnlineStudy_Weak_Dialog_Expect_CorrectRate, OnlineStudy_Weak_Dialog_Expect_Correct_Number, OnlineStudy_Weak_Dialog_Expect_Incorrect_Number,OnlineStudy_Weak_Dialog_Expect_Total_Problem_Number, OnlineStudy_Weak_Dialog_Expect_Total_Pattern_Number;
	ListView mListView;
	Online_Piece_Weak_Dialog_ListAdapter mAdapter;
	ArrayList<Online_List_Item> mListItem;
	ArrayList<String> patternCodeList;
	/**
	 * Holds this activity so the anonymous request callbacks can hand it to the ProgressDialog and
	 * the list adapter.
	 */
	Online_Piece_Weak_Dialog mActivity;
	private ProgressDialog mProgressDialog;
	ArrayList<Online_GetProblem_ListItem> mFinalItem;

	Button mSumitBtn;
	private Dialog problemD;

	PDF_Problem mPDF;
	/**
	 * Helper built with this activity; the view-mode and auto-select buttons delegate to it.
	 */
	Online_Piece_Weak_Dialog_Methods mMethod;
	Context mContext;
	LayoutInflater mInflater;
	// Id of the latest preview request; replies to older ones are ignored.
	private int mExpectRequestId;
	
	/**
	 * Sort constants equal the sort spinner position minus one, so position 1 gives 0 and position
	 * 2 gives 1; the spinner list has labels only for these two.
	 */
	public static final int SORT_METHOD_LEVEL = 0;
	public static final int SORT_METHOD_CORRECT_RATE = 1;
	public static final int SORT_METHOD_DATE = 2;
	/**
	 * Passed to every new list item and used to pick the sort spinner's title text.
	 */
	int mSortMethod = SORT_METHOD_LEVEL;

	boolean mIsNew;
	Spinner mBigSpinner, mSortSpinner, mOrderSpinner;
	TextView mBigTextView, mMiddleTextView, mSortText;
	Online_Piece_Top_SpinnerAdapter mChapterBigAdapter, mChapterMiddleAdapter, mChapterSortAdapter;
	// 각 단원을 저장할 List
	ArrayList<String> mChapterBigName, mChapterMiddleName;
	/**
	 * Both lists start with a blank entry at index 0, matching the placeholder that onItemSelected
	 * skips.
	 */
	ArrayList<String> mSortName, mOrderSpinnerString;

	/**
	 * Start and end unit codes come back as strings and are compared as integers before the table
	 * is loaded.
	 */
	String mChapterbig, mStartUnitCode, mEndUnitCode;
	/**
	 * Both start at 0 for the first request; each chapter response overwrites them, and the
	 * semester picker sets them directly.
	 */
	int mGrade, mSemester;
	Spinner mMiddleSpinner;

	PreferenceUser pref;
	/**
	 * Picker labels; the index of each entry matches a case of the switch in onItemSelected that
	 * sets school type, grade and semester.
	 */
	String[] mSemesterStr = { "초 6-2", "중 1-1", "중 1-2", "중 2-1", "중 2-2", "중 3-1", "중 3-2", "고 1-1", "고 1-2" };
	/**
	 * Overwritten from preferences in onCreate before any request is sent.
	 */
	String mSchoolType = "M";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base context is shared by the helper, the preferences wrapper and the spinner
		// adapters.
		mContext = getBaseContext();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = this;
		
		pref = new PreferenceUser(mContext);
		mSchoolType = pref.getSchoolType();
		
		mMethod = new Online_Piece_Weak_Dialog_Methods(mContext, this);
		setContentView(R.layout.online_study_weak_dialog);

		// initUI
		OnlineStudy_Weak_Dialog_Select_View_Mode_Button = (Button)findViewById(R.id.OnlineStudy_Weak_Dialog_Select_View_Mode_Button);
		OnlineStudy_Weak_Dialog_Select_Auto_Button = (Button)findViewById(R.id.OnlineStudy_Weak_Dialog_Select_Auto_Button);
		OnlineStudy_Weak_Dialog_Expect_Container = (LinearLayout)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Container);
		OnlineStudy_Weak_Dialog_Expect_PatternName = (TextView)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_PatternName);
		OnlineStudy_Weak_Dialog_Expect_CorrectRate = (TextView)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_CorrectRate);
		OnlineStudy_Weak_Dialog_Expect_Correct_Number = (TextView)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Correct_Number);
		OnlineStudy_Weak_Dialog_Expect_Incorrect_Number = (TextView)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Incorrect_Number);
		OnlineStudy_Weak_Dialog_Expect_Total_Problem_Number = (TextView)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Total_Problem_Number);
		OnlineStudy_Weak_Dialog_Expect_Total_Pattern_Number = (TextView)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Total_Pattern_Number);
		
		mSumitBtn = (Button)findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Submit_Button);
		// Each button uses this activity as its listener, so onClick must handle every id set
		// here.
		mSumitBtn.setOnClickListener(this);
		OnlineStudy_Weak_Dialog_Select_View_Mode_Button.setOnClickListener(this);
		OnlineStudy_Weak_Dialog_Select_Auto_Button.setOnClickListener(this);
		mBigTextView = (TextView)findViewById(R.id.OnlineStudy_chapter_big);
		mMiddleTextView = (TextView)findViewById(R.id.OnlineStudy_chapter_middle);
		mSortText = (TextView)findViewById(R.id.OnlineStudy_chapter_display);

		mBigSpinner = (Spinner)findViewById(R.id.OnlineStudy_chapter_big_spinner);
		mMiddleSpinner = (Spinner)findViewById(R.id.OnlineStudy_chapter_middle_spinner);
		mSortSpinner = (Spinner)findViewById(R.id.OnlineStudy_chapter_display_spinner);

		// The spinners get their adapters only later, in loadChapterList's callback.
		mBigSpinner.setOnItemSelectedListener(this);
		mMiddleSpinner.setOnItemSelectedListener(this);
		mSortSpinner.setOnItemSelectedListener(this);
		
		mListView = (ListView)findViewById(R.id.OnlineStudy_List_Listview);
		
		// Starts the request chain; the list stays empty until the chapter reply and then the
		// user-data reply arrive.
		loadChapterList();
	}
	
	/**
	 * Clears the preview, fills the header texts at once, then loads the expected problems for one
	 * pattern and level. Each call takes a new request id, and the reply is used only if that id
	 * is still the latest. For example, if pattern A (id 1) and then pattern B (id 2) are
	 * requested and A's reply comes last, it is dropped, so only B's rows are shown. A reply whose
	 * result is not "success" leaves the preview empty.
	 */
	public void getExpectProblem(String patternCode, int level, String patternName, String correctRate, int correctNumber, int incorrectNumber) {
		OnlineStudy_Weak_Dialog_Expect_Container.removeAllViews();
		final int requestId = ++mExpectRequestId;
		// UI Init
		OnlineStudy_Weak_Dialog_Expect_PatternName.setText(patternName);
		OnlineStudy_Weak_Dialog_Expect_CorrectRate.setText(correctRate);
		OnlineStudy_Weak_Dialog_Expect_Correct_Number.setText(String.valueOf(correctNumber));
		OnlineStudy_Weak_Dialog_Expect_Incorrect_Number.setText(String.valueOf(incorrectNumber));
		Post post = new Post();
		post.put("PatternCode", patternCode);
		post.put("Level", level);
		post.post("Study/Get_MyPiece_Weak_ExpectProblems.php", new PostHanddler() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if(requestId == mExpectRequestId && result.getString("result").equals("success")) {
						JSONArray array = result.getJSONArray("ExpectData");
						for(int i=0; i<array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							String unitName = obj.getString("unit");
							obj.getString("unitCode");
							int levelNum = obj.getInt("problemLevel");
							String problemLevel ="";
							// Levels 3 and 4 share one label; any level outside 1 to 5 leaves the
							// label empty.
							if(levelNum==1) {
								problemLevel = "??";
							} else if(levelNum ==2) {
								problemLevel = "????";
							} else if(levelNum ==3 || levelNum == 4) {
								problemLevel = "??";
							} else if(levelNum ==5) {
								problemLevel = "???";
							} 
							String problemURL = obj.getString("problemURL");
							
							View v = mInflater.inflate(R.layout.online_study_weak_dialog_expect_item, null);
							TextView number = (TextView)v.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Number);
							TextView patternName = (TextView)v.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_patternName);
							TextView level = (TextView)v.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Level);
							
							ProblemImageView imageContainer = (ProblemImageView)v.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Problem);
							ProblemImageView sContainer = (ProblemImageView)v.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Problem_S);
							ImageButton sBtn = (ImageButton)v.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Problem_S_Btn); 
							// The handler finds the hidden image through the clicked button's
							// parent, so each row's button toggles only its own row and flips the
							// arrow icon to match.
							sBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ImageView i = (ImageView)v;
									View container = (View)v.getParent();
									ProblemImageView s = (ProblemImageView)container.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Problem_S);
									if(s.getVisibility()==View.GONE) {
										s.setVisibility(View.VISIBLE);
										i.setImageResource(R.drawable.expand_arrow_up);
									} else {
										s.setVisibility(View.GONE);
										i.setImageResource(R.drawable.expand_arrow);
									}
								}
							});
						
							
							// Row numbers start at 1.
							number.setText(String.valueOf(i+1));
							patternName.setText(unitName);
							level.setText("????? : "+ problemLevel);

							// The q.png image goes to the view that is always shown and the s.png
							// image to the view the button toggles; both URLs are the host plus
							// the relative path from the reply.
							imageContainer.setImageProblemUrl(InitSet.host("http://203.0.113.10") + problemURL+"q.png");
							sContainer.setImageProblemUrl(InitSet.host("http://203.0.113.10") + problemURL+"s.png");
							OnlineStudy_Weak_Dialog_Expect_Container.addView(v);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Counts the ticked items and adds up their chosen problem counts, shows both totals and
	 * returns the pattern count. For example, three ticked items with 3, 4 and 5 problems show 12
	 * problems and 3 patterns and return 3. mListItem must already have been set by
	 * initOnlineStudyTable.
	 */
	public int updateProblemTotal() {
		int totalProblem = 0;
		int totalPattern = 0;
		for(int i=0; i<mListItem.size(); i++) {
			if(mListItem.get(i).isChecked()) {
				totalPattern++;
				totalProblem += mListItem.get(i).getCustomProblemNumber();
			}
		}
		OnlineStudy_Weak_Dialog_Expect_Total_Problem_Number.setText(String.valueOf(totalProblem));
		OnlineStudy_Weak_Dialog_Expect_Total_Pattern_Number.setText(String.valueOf(totalPattern));
		return totalPattern;
	}
	
	
	
	/**
	 * First load, sent in "Init" mode with no chapter filters.
	 */
	private void loadChapterList() {
		loadChapterList("Init",null,null);
	}

	/**
	 * Mode names the kind of reload ("Init", "Semester", "ChapterBig", "ChapterMiddle"). The name
	 * lists are replaced before the request, so the new adapters built in the callback never share
	 * entries with the old ones.
	 */
	private void loadChapterList(final String Mode, String ChapterBig, String ChapterMiddle) {
		mChapterBigName = new ArrayList<String>();
		mChapterMiddleName = new ArrayList<String>();

		Post post = new Post();
		post.put("StudentID", pref.getId());
		post.put("SchoolType", mSchoolType);
		post.put("Grade", mGrade);
		post.put("Mode",Mode);
		post.put("Semester", mSemester);
		// Chapter keys are sent only when given, so Init and Semester loads leave chapter choice
		// to the server.
		if(ChapterBig!=null) {
			post.put("ChapterBig",ChapterBig);
		}
		if(ChapterMiddle!=null) {
			post.put("ChapterMiddle",ChapterMiddle);
		}
		post.post("Study/Get_ChapterList.php", new PostHanddler() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
						mChapterbig = result.getString("chapter_big");
						mStartUnitCode = result.getString("StartUnitCode");
						mEndUnitCode = result.getString("EndUnitCode");
						JSONArray big = new JSONArray(result.getString("chapter_big_list"));
						JSONArray middle = new JSONArray(result.getString("chapter_middle_list"));
						// Index 0 is a blank placeholder because setting an adapter selects
						// position 0, and onItemSelected ignores that position.
						mChapterBigName.add("");
						for (int i = 0; i < big.length(); i++) {
							mChapterBigName.add(big.getString(i));
						}
						// The trailing entry opens the semester picker; onItemSelected spots it as
						// the last position.
						mChapterBigName.add(" ···  다른 학기 선택");
						// The blank and the "all middle chapters" entries are added only when at
						// least one middle chapter came back, so an empty reply leaves the middle
						// list empty. Position 1 is always the "all" entry when the list has any
						// entries.
						for (int i = 0; i < middle.length(); i++) {
							if (i == 0) {
								mChapterMiddleName.add("");
								mChapterMiddleName.add("중단원 전체");
							}
							mChapterMiddleName.add(middle.getString(i));
						}
						// SORT 어레이 초기화
						mSortName = new ArrayList<String>();
						mSortName.add("");
						mSortName.add("레벨 오름차순");
						mSortName.add("정답률 오름차순");
						// 어댑터 초기화
						mChapterBigAdapter = new Online_Piece_Top_SpinnerAdapter(mContext, mChapterBigName);
						mChapterMiddleAdapter = new Online_Piece_Top_SpinnerAdapter(mContext, mChapterMiddleName);
						mChapterSortAdapter = new Online_Piece_Top_SpinnerAdapter(mContext, mSortName);
						// 스피너의 어댑터 설정
						mBigSpinner.setAdapter(mChapterBigAdapter);
						mMiddleSpinner.setAdapter(mChapterMiddleAdapter);
						mSortSpinner.setAdapter(mChapterSortAdapter);
						// 타이틀의 Text 값 바꿔줌
						mBigTextView.setText(mChapterbig);
						// Adds one to skip the blank entry; sort mode 1 shows index 2, the
						// correct-rate label.
						mSortText.setText(mSortName.get(mSortMethod+1));

						// A middle-chapter pick already set this label from the chosen text, so
						// only the other modes reset it to the "all" entry.
						if (!Mode.equals("ChapterMiddle") && mChapterMiddleName.size() > 1) {
							mMiddleTextView.setText(mChapterMiddleName.get(1));
						}
						// The table loads only when both codes are present and the start is not
						// after the end; comparing them as integers means the order does not
						// depend on string order.
						if(!(mStartUnitCode == null || mEndUnitCode == null))
							if(Integer.valueOf(mStartUnitCode) <= Integer.valueOf(mEndUnitCode)) {
								initOnlineStudyTable();
							}
						// Grade and semester are stored after the table request has been sent, so
						// the next chapter request sends the values the server returned.
						mGrade = result.getInt("Grade");
						mSemester = result.getInt("Semester");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
		// Position 0 is the blank entry that setting an adapter selects, so skipping it keeps each
		// reload from starting another.
		if (position == 0) {
			return;
		}
		TextView textValue;
		switch (parent.getId()) {
		case R.id.OnlineStudy_chapter_big_spinner:
			textValue = (TextView) view.findViewById(R.id.sns_modify_option);

			// The last big-chapter entry is the "other semester" item, not a chapter name.
			if (position == parent.getCount() - 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("?\u0431? ???????????.").setCancelable(true).setItems(mSemesterStr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Maps the picked label to school type, grade and semester; for
								// example, index 3 gives "M", grade 2, semester 1. Then the list
								// reloads in Semester mode.
								switch (which) {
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
								loadChapterList("Semester", null, null);
								dialog.cancel();
							}
						});
				builder.create().show();
			} else {
				// Any other entry reloads with the chosen big chapter's text and no middle filter.
				loadChapterList("ChapterBig", textValue.getText().toString(), null);
			}
			break;
		case R.id.OnlineStudy_chapter_middle_spinner:
			textValue = (TextView) view.findViewById(R.id.sns_modify_option);
			// Position 1 is the "all middle chapters" entry, so it reloads the whole current big
			// chapter.
			if (position <= 1) {
				loadChapterList("ChapterBig", mChapterbig, null);
			} else {
				mMiddleTextView.setText(textValue.getText().toString());
				loadChapterList("ChapterMiddle", mChapterbig, textValue.getText().toString());
			}

			break;
		case R.id.OnlineStudy_chapter_display_spinner:
			// Turns the spinner position into a sort constant; the list is re-sorted only when the
			// mode really changes.
			int index = position-1;
			if(this.mSortMethod != index) {
				this.mSortMethod=index;
				// Before the table has loaded there is nothing to sort, so only the mode and the
				// title text change.
				if(mListItem != null) {
					for(int i=0; i<mListItem.size(); i++) {
						// Each item is given the new mode before the in-place sort, then the
						// adapter is told to redraw.
						mListItem.get(i).setSortMode(index);
					}
					Collections.sort(mListItem);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			textValue = (TextView) view.findViewById(R.id.sns_modify_option);
			mSortText.setText(textValue.getText().toString());
			break;
		}
	}
	
	/**
	 * Loads the student's results for the current unit range and rebuilds the list from them.
	 */
	private void initOnlineStudyTable() {
		Post post = new Post();
		post.put("SECURE_CODE", "I");
		post.put("StudentID", pref.getId());
		post.put("StartUnitCode", mStartUnitCode);
		post.put("EndUnitCode",mEndUnitCode);
		post.post("Study/Get_Online_UserData.php", new PostHanddler() {
			
			@Override
			public void onSuccess(JSONObject result) {
				// Fresh lists on every load, so a reload replaces the whole table instead of
				// adding to it.
				patternCodeList = new ArrayList<String>();
				mListItem = new ArrayList<Online_List_Item>();
				try {
					JSONArray resultArray = new JSONArray(result.getString("userData"));
					for(int i=0; i<resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						int level = obj.getInt("ProblemLevel");
						int correctNum = obj.getInt("Result");
						String unitName = obj.getString("Unit");
						String chapter = obj.getString("Chapter_Little");
						String patternCode = obj.getString("PatternCode");
						
						//패턴코드가 없으면 새로운 문항 리스트에 삽입
						if(!patternCodeList.contains(patternCode)) {
							patternCodeList.add(patternCode);
							mListItem.add(new Online_List_Item(patternCode, unitName, chapter, mSortMethod));
						}
						mListItem.get(mListItem.size()-1).addResult(level, correctNum);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sorts by the current mode, then ticks at most the first five items; with eight
				// items, items 0 to 4 are ticked.
				Collections.sort(mListItem);
				if (mListItem == null) { // 데이터가 없는 경우
					Log.e(getClass().toString(), "userMathData ??");
				}
				for(int i=0; i<mListItem.size(); i++) {
					if(i==5) break;
					mListItem.get(i).setChecked(true);
					
				}
				mAdapter = new Online_Piece_Weak_Dialog_ListAdapter(getBaseContext(), mActivity, mListItem);
				mListView.setAdapter(mAdapter);
				updateProblemTotal();
				// Previews the first item's expected problems only when the list has any items.
				if(mListItem.size()>0) {
					getExpectProblem(mListItem.get(0).getPatternCode(), mListItem.get(0).getCustomLevel(), mListItem.get(0).getUnitName(), mListItem.get(0).getRateString(), mListItem.get(0).getCorrectNumber(), mListItem.get(0).getInCorrectNumber());
				}
			}
		});
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OnlineStudy_Weak_Dialog_Select_View_Mode_Button:
			// Both selection buttons hand off to the helper; the auto-select dialog gets this
			// activity.
			mMethod.selectPatternViewMode();
			break;
		case R.id.OnlineStudy_Weak_Dialog_Select_Auto_Button:
			mMethod.showSelectAutoDialog(this);
			break;
		case R.id.OnlineStudy_Weak_Dialog_Expect_Submit_Button:
			
			/* 로딩중 창 */
			// 다이얼로그 생성
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(true);
			// 제목 설정
			mProgressDialog.setTitle("시험지 저장중입니다.");
			// 내용 설정
			mProgressDialog.setMessage("잠시 기다려주세요");
			// 보여주기
			mProgressDialog.show();
			
			// Refreshes the totals and uses the ticked-pattern count as PatternNumber.
			int size = updateProblemTotal();
			Post post = new Post();
			post.put("SECURE_CODE", "I");
			post.put("StudentID",pref.getId());
			post.put("PatternNumber",size);
			// Sends the checked items in list order; size is their count.
			for(int i=0; i<mListItem.size(); i++) {
				Online_List_Item item = mListItem.get(i);
				if(!item.isChecked()) continue;
				// Repeated "[]" keys form parallel arrays, so the k-th code, problem count and
				// level all belong to the same ticked item.
				post.put("PatternCode[]", item.getPatternCode());
				post.put("ProblemNumber[]", item.getCustomProblemNumber());
				post.put("Level[]", item.getCustomLevel());
			}
			post.post("Study/Make_Problems_By_Pattern.php", new PostHanddler() {

				@Override
				public void onSuccess(JSONObject result) {
					Log.i(getClass().toString(), String.valueOf(result));
					// Builds the worksheet items from the returned problems; an unknown level
					// falls back to the middle label, and level 4, for example, maps to "상".
					mFinalItem = new ArrayList<Online_GetProblem_ListItem>();
					try {
						JSONArray onlineStudy_SUP_Data = result.getJSONArray("online_study_data");
						for (int i = 0; i < onlineStudy_SUP_Data.length(); i++) {
							String problemLevel = null;
							JSONObject obj = (JSONObject) onlineStudy_SUP_Data.get(i);
							int problemID = obj.getInt("_ID");
							String unitName = obj.getString("_unitName");
							int unitCode = obj.getInt("_unitCode");
							int ProblemLevel = obj.getInt("_problemLevel");
							switch (ProblemLevel) {
							case 1:
								problemLevel = "하";
								break;
							case 2:
								problemLevel = "중하";
								break;
							case 3:
								problemLevel = "중";
								break;
							case 4:
								problemLevel = "상";
								break;
							case 5:
								problemLevel = "최상";
								break;
							default:
								problemLevel = "중";
								break;
							}
							String problemType = obj.getString("_problemType");
							String problemURL = obj.getString("_problemURL");
							String answerData = obj.getString("_answerData");

							mFinalItem.add(new Online_GetProblem_ListItem(mContext, problemID, 0, unitName, unitCode, problemLevel,
									problemType, problemURL, answerData, 0, null));
						}
					} catch (JSONException e) {
						// After a parse error the items read so far are still sent in the request
						// below.
						e.printStackTrace();
					}

					// The second request starts only after the problem list has arrived. Calendar
					// months count from zero, hence the +1, so March 5 gives a subject starting
					// "[3/5]".
					Calendar c = Calendar.getInstance(Locale.KOREA);
					Post post = new Post();
					post.put("SECURE_CODE", "I");
					post.put("Source", "Pattern");
					post.put("studentID", pref.getId());
					post.put("dateTime", DateCalculate.getCurrentTime());
					post.put("Subject",
							"[" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "] ??? ???? ?\u043d? - " + pref.getNickname());
					// Parallel arrays again: the k-th problem id and unit code come from the same
					// worksheet item.
					for (int i = 0; i < mFinalItem.size(); i++) {
						post.put("problemID[]", mFinalItem.get(i).getID());
						post.put("unitCode[]", mFinalItem.get(i).getUnitCode());
					}
					// Time, score and correct count are sent as -1, and the item count is the
					// number of problems sent.
					post.put("Time", -1);
					post.put("score", -1);
					post.put("correctNumber", -1);
					post.put("itemNumber", mFinalItem.size());
					post.post("Study/Final_Scoring.php", new PostHanddler() {

						@Override
						protected void onPostExecute(String callback) {
							Log.i(getClass().toString(), callback);
							if (callback.equals("Success")) {
								Toast.makeText(getBaseContext(), "학습지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								finish();
							}

						}
					});
				}
			});
		}

	}

}

/*
 * Shows a student's study state for a chosen period as a fragment that requests data in two
 * chained steps. initStateData posts the student ID, a mode number and a StartDate/EndDate range
 * to Get_State.php; its callback rebuilds the book, online-piece, homework and attendance rows and
 * corrects the range from the reply. Only then does getStatisticsData post the same range to
 * Get_Statistics_Data.php, fill the count and rate texts, and draw a bar and line graph per
 * difficulty level. The period buttons change mPeriodMode and rerun the chain. A homework dialog
 * keeps its three mark buttons and its seek bar in step.
 */
package iclass.mathflat.parent.student.manage.state;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.etc.calendar.Attend_History_Adapter;
import iclass.mathflat.parent.student.etc.calendar.Attend_History_Item;
import iclass.mathflat.parent.student.graph.Bar;
import iclass.mathflat.parent.student.graph.BarGraph;
import iclass.mathflat.parent.student.graph.Line;
import iclass.mathflat.parent.student.graph.LineGraph;
import iclass.mathflat.parent.student.graph.LinePoint;
import iclass.mathflat.parent.student.online.Piece_Contents;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Selectable periods; initStateData turns them into the server's Mode values 0, 1 and 2.
	 */
	final static int PERIOD_LAST_TIME = 1;
	final static int PERIOD_MONTH = 2;
	final static int PERIOD_CUSTOM = 3;
	
	final static int TYPE_BOOK = 0;
	final static int TYPE_PIECE = 1;
	final static int TYPE_LECTURE = 2;
	
	/**
	 * Starts as the most recent class, so the first request from initStudy uses Mode 0 with
	 * today's range.
	 */
	int mPeriodMode = PERIOD_LAST_TIME;
	
	
	String mStudentID;
	State mState;
	Context mContext;
	
	LayoutInflater mInflater;
	ArrayList<State_Item_Book> mBookItem;
	ArrayList<State_Item_Online> mOnlineItem;
	ArrayList<State_Item_Homework> mHomeworkItem;
	State_Item_Homework_Adapter mHomeworkListAdapter;
	
	
	/**
	 * Keyed by the labels in levelStr; getStatisticsData refills it with one State_Item per level
	 * before each statistics request.
	 */
	HashMap<String, State_Item> mGraphHashData;
	/**
	 * Five level labels from lowest to highest; the index is the server's ProblemLevel minus one.
	 */
	String[] levelStr;
	
	LinearLayout mContainerBook, mContainerLecture, mContainerQuest;
	
	LinearLayout Manage_Box_Homework, Manage_Box_Book, Manage_Box_Piece;
	LinearLayout Manage_Objective_Brief_Book_container;
	LinearLayout Manage_Objective_Brief_Lecture_container;
	LinearLayout Manage_Objective_Brief_Quest_container;
	
	LinearLayout Manage_State_Homework_Not_Complete_ListView;
	LinearLayout Manage_State_Homework_New_container;
	LinearLayout Manage_State_Attendance_Container;
	LinearLayout Manage_State_AttendanceBox;
	
	TextView Manage_Box_Piece_Instruction;
	
	TextView Manage_State_Book_EmptyText;
	TextView Manage_State_Piece_EmptyText;
	TextView Manage_State_Homework_Not_Complete_EmptyText;
	TextView Manage_State_Homework_New_EmptyText;
	
	TextView Manage_Objective_Statistics_Problem, Manage_Objective_Statistics_BookPage, 
	Manage_Objective_Statistics_StrengthPage, Manage_Objective_Statistics_ProblemRate, 
	Manage_Objective_Statistics_BookRate,  Manage_Objective_Statistics_StrengthRate;
	
	Button Manage_State_Period_LastTime, Manage_State_Period_Month, Manage_State_Period_Custom;
	
	LinearLayout Manage_Objective_Brief_Learing_container, Manage_Objective_Brief_Learing;
	
	View v;
	
	LineGraph mLineGraph;
	BarGraph mBarGraph;
	
	/**
	 * Kept as a field so the Set and Cancel listeners of the homework dialog can dismiss the
	 * dialog they belong to.
	 */
	Dialog d;
	
	PreferenceUser pref;
	
	/**
	 * Today as eight digits, year then two-digit month and day, built by setCurrentDateString; it
	 * ends the range in month mode.
	 */
	private String TodayDate;

	/**
	 * Replaced by the server's PastDate on each state reply; its characters 4 to 7 feed the
	 * most-recent-class button label.
	 */
	String CurrentDate = "";
	/**
	 * StartDate and EndDate form the range sent with both requests and stay null until
	 * setCurrentDateString runs; MonthAgoDate comes from the reply's MonthAgo.
	 */
	String StartDate, EndDate, MonthAgoDate = "";
	
	State_Date_Select mDateSelect;
	
	/**
	 * -1 until the first reply sets it from IsToday; 1 and 0 choose the last-class button label,
	 * and any other value leaves that label as it is.
	 */
	private int IsToday = -1;
	
	private ArrayList<Attend_History_Item> mAttendanceDateItem_Detail;
	
	/**
	 * Mark flags passed to setHomeworkDialogViewState; each one lights one button and moves the
	 * seek bar to 100, 0 or 50.
	 */
	public final static int HOMEWORK_FLAG_COMPLETE = 1;
	public final static int HOMEWORK_FLAG_NOT = 2;
	public final static int HOMEWORK_FLAG_REASSIGN = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){		
		mInflater = inflater;
		// Preferences, the date dialog and the homework adapter all get the activity's base
		// context, not the fragment or the activity itself.
		mContext = getActivity().getBaseContext();
		pref = new PreferenceUser(mContext);
		
		// Read before initStudy because the first state request posts this ID.
		mStudentID = pref.getStudentID();
		
		// Created before initStudy so that the first reply can format its date with
		// changeDateFormat.
		mDateSelect = new State_Date_Select(mContext, this);
		
		View v = initStudy(inflater);
		
		return v;
	}
	
	
	private View initStudy(LayoutInflater inflater){
		v = inflater.inflate(R.layout.manage_state, null);
		
		// Saved so the anonymous click listener on online rows can reach getActivity through the
		// fragment.
		mState = this;
		
		// These three fields point at the same views as the Manage_Objective_Brief_*_container
		// fields bound below; the response handler fills those others.
		mContainerBook = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Book_container);
		mContainerLecture = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Lecture_container);
		mContainerQuest = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Quest_container);
		
		Manage_Box_Homework = (LinearLayout)v.findViewById(R.id.Manage_Box_Homework);
		Manage_Box_Book = (LinearLayout)v.findViewById(R.id.Manage_Box_Book);
		Manage_Box_Piece = (LinearLayout)v.findViewById(R.id.Manage_Box_Piece);
		Manage_Box_Piece_Instruction = (TextView)v.findViewById(R.id.Manage_Box_Piece_Instruction);
		
		// Students do not see the instruction under the online list; other user types do, and only
		// they get click listeners on online rows.
		if(pref.getUserType().equals("Student")){
			Manage_Box_Piece_Instruction.setVisibility(View.GONE);
		} else {
			Manage_Box_Piece_Instruction.setVisibility(View.VISIBLE);
		}
		
		
		Manage_Objective_Statistics_Problem = (TextView)v.findViewById(R.id.Manage_Objective_Statistics_Problem);
		Manage_Objective_Statistics_BookPage = (TextView)v.findViewById(R.id.Manage_Objective_Statistics_BookPage);
		Manage_Objective_Statistics_StrengthPage = (TextView)v.findViewById(R.id.Manage_Objective_Statistics_StrengthPage);
		Manage_Objective_Statistics_ProblemRate = (TextView)v.findViewById(R.id.Manage_Objective_Statistics_ProblemRate);
		Manage_Objective_Statistics_BookRate = (TextView)v.findViewById(R.id.Manage_Objective_Statistics_BookRate); 
		Manage_Objective_Statistics_StrengthRate = (TextView)v.findViewById(R.id.Manage_Objective_Statistics_StrengthRate);
		

		Manage_Objective_Brief_Book_container = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Book_container);
		Manage_Objective_Brief_Lecture_container = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Lecture_container);
		Manage_Objective_Brief_Quest_container = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Quest_container);
		
		Manage_Objective_Brief_Learing = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Learing);
		Manage_Objective_Brief_Learing_container = (LinearLayout)v.findViewById(R.id.Manage_Objective_Brief_Learing_container);
		
		Manage_State_Homework_Not_Complete_ListView = (LinearLayout)v.findViewById(R.id.Manage_State_Homework_Not_Complete_ListView);
		Manage_State_Homework_New_container = (LinearLayout)v.findViewById(R.id.Manage_State_Homework_New_container);
		
		Manage_State_Book_EmptyText = (TextView)v.findViewById(R.id.Manage_State_Book_EmptyText);
		Manage_State_Piece_EmptyText = (TextView)v.findViewById(R.id.Manage_State_Piece_EmptyText);
		Manage_State_Homework_Not_Complete_EmptyText = (TextView)v.findViewById(R.id.Manage_State_Homework_Not_Complete_EmptyText);
		Manage_State_Homework_New_EmptyText = (TextView)v.findViewById(R.id.Manage_State_Homework_New_EmptyText);
		
		Manage_State_AttendanceBox = (LinearLayout)v.findViewById(R.id.Manage_State_AttendanceBox);
		Manage_State_Attendance_Container = (LinearLayout)v.findViewById(R.id.Manage_State_Attendance_Container);
		
		//Graph
		mBarGraph = (BarGraph)v.findViewById(R.id.Manage_Objective_Statistics_BarGraph);
		mLineGraph = (LineGraph)v.findViewById(R.id.Manage_Objective_Statistics_LineGraph);
		
		//Choose Period
		Manage_State_Period_LastTime = (Button)v.findViewById(R.id.Manage_State_Period_LastTime);
		Manage_State_Period_Month = (Button)v.findViewById(R.id.Manage_State_Period_Month);
		Manage_State_Period_Custom = (Button)v.findViewById(R.id.Manage_State_Period_Custom);
		
		Manage_State_Period_LastTime.setOnClickListener(this);
		Manage_State_Period_Month.setOnClickListener(this);
		Manage_State_Period_Custom.setOnClickListener(this);
		
		// Must come before initStateData: it sets StartDate and EndDate to today, which the first
		// request sends.
		setCurrentDateString();
		
		initStateData();
		
		return v;
	}

	
	void initStateData(){
		
		// Sends the request that fills every list and then chains into the statistics request from
		// its success callback.
		Post mPost = new Post();
		
		try {
			mPost.put("StudentID", mStudentID);
		} catch (Exception e) {
			e.printStackTrace();
			new Post().errorLog(e, "State", e.getMessage());
			return;
		}
		
		
		// Custom maps to 2, month to 1 and most recent class to 0; any other mPeriodMode sends no
		// Mode at all.
		if(mPeriodMode == PERIOD_CUSTOM){
			mPost.put("Mode", 2);
		} else if(mPeriodMode == PERIOD_MONTH){
			mPost.put("Mode", 1);
		} else if(mPeriodMode == PERIOD_LAST_TIME){
			mPost.put("Mode", 0);
		}
	
	
		// The range is read now, when the request is built; the reply may then overwrite it for
		// the next statistics call.
		mPost.put("StartDate", StartDate);
		mPost.put("EndDate", EndDate);
		
		// Runs asynchronously; the fields the callback touches are read when the reply arrives,
		// not when this call is made.
		mPost.post("Parent/State/Get_State.php", new PostHanddler() {

			@Override
			public void onSuccess(JSONObject result) {
				try {						
					// Each reply rebuilds its rows from scratch, so the containers are cleared
					// first; without it every period change would add a second set of rows.
					Manage_Objective_Brief_Learing_container.removeAllViews();
					Manage_Objective_Brief_Book_container.removeAllViews();
					Manage_Objective_Brief_Lecture_container.removeAllViews();
					Manage_Objective_Brief_Quest_container.removeAllViews();
					Manage_State_Homework_New_container.removeAllViews();

					// The lists are created before any parsing, so even if a JSONException stops
					// parsing part way, emptyListCheck and the row loops below see lists that are
					// empty or partly filled, never null.
					mBookItem = new ArrayList<State_Item_Book>();
					mOnlineItem = new ArrayList<State_Item_Online>();
					mHomeworkItem = new ArrayList<State_Item_Homework>();
					
					JSONArray jsonArray_Book = result.getJSONArray("BookData");
					JSONArray jsonArray_Piece = result.getJSONArray("PieceData");
					JSONArray jsonArray_Homework = result.getJSONArray("HomeworkData");
					JSONArray jsonArray_Attendance = result.getJSONArray("AttendanceData");
					
					CurrentDate = result.getString("PastDate");
					MonthAgoDate = result.getString("MonthAgo");
					
					IsToday = result.getInt("IsToday");
					
					// Most-recent-class mode narrows the range to the single day the server
					// reports; month mode runs from the server's MonthAgo to local today. Custom
					// mode leaves the range untouched.
					if(mPeriodMode == PERIOD_LAST_TIME){
						StartDate = CurrentDate;
						EndDate = CurrentDate;
					} else if(mPeriodMode == PERIOD_MONTH){
						StartDate = MonthAgoDate;
						EndDate = TodayDate;
					}
					
					// Button labels and attendance rows are rebuilt only in most-recent-class
					// mode; month mode hides the attendance box in onClick instead.
					if(mPeriodMode == PERIOD_LAST_TIME){
		
					try {
						if(IsToday == 1){
							Manage_State_Period_LastTime.setText("오늘");
						}
						else if(IsToday == 0 && !CurrentDate.equals("null")){
							// Takes characters 4 to 7, which in the eight-digit year-month-day
							// form is the month and day. The literal "null" check skips a reply
							// that has no past class.
							String date = CurrentDate.substring(4, 8);
							Manage_State_Period_LastTime.setText("최근 수업\n("+mDateSelect.changeDateFormat(date)+")");
						}
						
						Manage_State_Period_Month.setText("최근 한달");
									
	//////////////////진도에 관한 데이터///////////////////////////////////									
						if(jsonArray_Book.length() == 0){
							jsonArray_Piece.length();
						}
						
	//////////////////출결 기록 아이템/////////////////////////////////////	
						mAttendanceDateItem_Detail = new ArrayList<Attend_History_Item>();	
						
						// Each attendance entry keeps only its DateTime and Mode code; MonthDay is
						// read but not passed to the item.
						for(int i=0; i<jsonArray_Attendance.length(); i++){
							
							String date = jsonArray_Attendance.getJSONObject(i).getString("DateTime");
							String monthDate = jsonArray_Attendance.getJSONObject(i).getString("MonthDay");
							int stateCode =jsonArray_Attendance.getJSONObject(i).getInt("Mode");
							mAttendanceDateItem_Detail.add(new Attend_History_Item("",pref.getStudentName() , 0, "", date, stateCode));
						}
						
		
						// The adapter is used only to build views, one per entry, which go
						// straight into a LinearLayout rather than a list view.
						Attend_History_Adapter attendAdapter = new Attend_History_Adapter(mContext, mAttendanceDateItem_Detail);
						Manage_State_Attendance_Container.removeAllViews();
						
							for(int i=0; i<attendAdapter.getCount(); i++){
								
								Manage_State_Attendance_Container.addView(attendAdapter.getView(i, null, null));
								
							}
					} catch(Exception e){
						e.printStackTrace();
						setCurrentDateString();
					}
					}
	///////////////////////////////////////////////////////////////////						
	
					
					
					if(mPeriodMode != PERIOD_CUSTOM){
						Manage_State_Period_Custom.setText("기간 선택");
					}
					
					
					for(int i=0; i<jsonArray_Book.length(); i++){
						JSONObject jsonObject_Book = (JSONObject) jsonArray_Book.get(i);
						
						String BookCode = jsonObject_Book.getString("BookCode");
						String BookName = jsonObject_Book.getString("BookName");
						int StartPage = jsonObject_Book.getInt("MinPage");
						int EndPage = jsonObject_Book.getInt("MaxPage");
						String StartChapter = jsonObject_Book.getString("MinChapter");
						String EndChapter = jsonObject_Book.getString("MaxChapter");
						int TotalNumber = jsonObject_Book.getInt("TotalProblem");
						int Correct = jsonObject_Book.getInt("Correct");
						
						mBookItem.add(new State_Item_Book(BookCode, BookName, StartPage, EndPage,
								StartChapter, EndChapter, TotalNumber, Correct));
					}
					
					
					for(int i=0; i<jsonArray_Piece.length(); i++){
						JSONObject jsonObject_Online = (JSONObject) jsonArray_Piece.get(i);
						
						int ID = jsonObject_Online.getInt("ID");
						String StudyType = jsonObject_Online.getString("StudyType");
						String Subject= jsonObject_Online.getString("Subject");
						int TotalProblem = jsonObject_Online.getInt("TotalProblem");
						
						// -1 marks an unfinished piece: a missing or non-integer Score keeps it,
						// and the row builder then shows the unfinished text and hides the score.
						int Score = -1;
						
						try{
							Score = jsonObject_Online.getInt("Score");
						}catch(Exception e){
							
						}
						
						
						String Date = jsonObject_Online.getString("DateTime");
						
						
						mOnlineItem.add(new State_Item_Online(ID, StudyType, Subject, TotalProblem, Score, Date));
					}
					
	//////////////////숙제 기록///////////////////////////////////////////////				
					for(int i=0; i<jsonArray_Homework.length(); i++){
						JSONObject jsonObject_Homework = (JSONObject) jsonArray_Homework.get(i);
						
						int ID  = jsonObject_Homework.getInt("ID");
						String Type = jsonObject_Homework.getString("Type");
						int PieceCode = jsonObject_Homework.getInt("PieceCode");
						String Subject = jsonObject_Homework.getString("Subject");
						String Page = jsonObject_Homework.getString("Page");
						String Tag = jsonObject_Homework.getString("Tag");
						String ChapterLittle = jsonObject_Homework.getString("ChapterLittle");
						String Detail  = jsonObject_Homework.getString("Detail");
						String DateTime  = jsonObject_Homework.getString("DateTime");
						int isNewHomework = jsonObject_Homework.getInt("IsNewHomework");
						
						
						mHomeworkItem.add(new State_Item_Homework(ID, Type, PieceCode, Subject, Page, Tag, 
								ChapterLittle, Detail, DateTime, isNewHomework));
					}
	////////////////////////////////////////////////////////				

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	/////////////////////////////////////////////////////////////////////////		
			
				emptyListCheck();
				
				if(mBookItem.size() > 0){
					Manage_Box_Book.setVisibility(View.VISIBLE);
				} else {
					Manage_Box_Book.setVisibility(View.GONE);
				}
				
				if(mOnlineItem.size() > 0){
					Manage_Box_Piece.setVisibility(View.VISIBLE);
				} else {
					Manage_Box_Piece.setVisibility(View.GONE);
				}
				
				
	///////////////////////////////////////////////////////			
				for(int i=0; i<mBookItem.size(); i++){
					View BookItemView = mInflater.inflate(R.layout.manage_state_book_item,null);
					Bundle mBund = new Bundle();
					mBund.putString("BookCode", mBookItem.get(i).getBookCode());
					mBund.putInt("CurrentPage",  mBookItem.get(i).getEndPage());
					
					BookItemView.setTag(mBund);
					
					TextView BookName = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_BookName);
					TextView StartPage = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_StartPage);
					TextView EndPage = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_EndPage);
					TextView ProblemCorrectRate = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_CorrectRate);
					TextView TotalNumber = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_TotalNumber);
					TextView ChapterName = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_ChapterName);
					
					TextView TotalNumberInst = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_TotalNumber_Inst);
					TextView ProblemCorrectRateInst = (TextView)BookItemView.findViewById(R.id.Manage_State_Book_Item_CorrectRate_Inst);
					
					View dividerLine = BookItemView.findViewById(R.id.Manage_State_Book_Item_Divider);
					
					BookName.setText(mBookItem.get(i).getBookName());
					StartPage.setText(String.valueOf(mBookItem.get(i).getStartPage()));
					EndPage.setText(String.valueOf(mBookItem.get(i).getEndPage()));
					
					String ChapterStr;
					
					// A range within one chapter shows one name; otherwise start and end are
					// joined with " ~ ".
					if(mBookItem.get(i).getStartChapter().equals(mBookItem.get(i).getEndChapter())){
						ChapterStr = mBookItem.get(i).getStartChapter();
					} else {
						ChapterStr = mBookItem.get(i).getStartChapter().concat(" ~ ").concat(mBookItem.get(i).getEndChapter());
					}
					
					ChapterName.setText(ChapterStr);
					
					// With no problems the rate and count views are hidden, which also keeps the
					// division below from running with a zero divisor.
					if(mBookItem.get(i).getTotalProblem() == 0){
						ProblemCorrectRate.setVisibility(View.GONE);
						ProblemCorrectRateInst.setVisibility(View.GONE);
						
						TotalNumber.setVisibility(View.GONE);
						TotalNumberInst.setVisibility(View.GONE);
						
					} else {
						ProblemCorrectRate.setVisibility(View.VISIBLE);
						TotalNumber.setVisibility(View.VISIBLE);
						
						ProblemCorrectRateInst.setVisibility(View.VISIBLE);
						TotalNumberInst.setVisibility(View.VISIBLE);
						
						// Integer percentage rounded down: 7 correct of 9 gives 700 / 9 = 77,
						// shown as "77 %".
						String Rate = String.valueOf((mBookItem.get(i).getCorrect()*100/mBookItem.get(i).getTotalProblem())).concat(" %");
						ProblemCorrectRate.setText(Rate);
						
						TotalNumber.setText(String.valueOf(mBookItem.get(i).getTotalProblem()));
					}
					
					// The divider is hidden under the last row only; for three books rows 0 and 1
					// keep it.
					if(mBookItem.size() == i+1){
						dividerLine.setVisibility(View.GONE);
					} else {
						dividerLine.setVisibility(View.VISIBLE);
					}
					
					Manage_Objective_Brief_Book_container.addView(BookItemView);
				}
				
	/////////////////////////////////////////////////////////////
				for(int i=0; i<mOnlineItem.size(); i++){
					View OnlineItemView = mInflater.inflate(R.layout.manage_state_online_item,null);
					
					Bundle mBund = new Bundle();
					mBund.putInt("ID", mOnlineItem.get(i).getID());
					
					OnlineItemView.setTag(mBund);
					
					TextView StudyType = (TextView)OnlineItemView.findViewById(R.id.Manage_State_Online_Item_StudyType);
					TextView Subject = (TextView)OnlineItemView.findViewById(R.id.Manage_State_Online_Item_Subject);
					TextView TotalProblem = (TextView)OnlineItemView.findViewById(R.id.Manage_State_Online_Item_Total);
					TextView Score = (TextView)OnlineItemView.findViewById(R.id.Manage_State_Online_Item_Score);
					
					TextView Info = (TextView)OnlineItemView.findViewById(R.id.Manage_State_Online_Item_Info);
					
					View lastline = (View)OnlineItemView.findViewById(R.id.Manage_State_Online_Item_LastLine);
					
					String type = mOnlineItem.get(i).getStudyType();
					
					if(type.equals("MyPiece") || type.equals("Pattern")){
						
					} else if(type.equals("Practice")){
						
					}
					
					// The StudyType view shows the piece's DateTime, not its study type.
					StudyType.setText(mOnlineItem.get(i).getDateTime());
					
					Subject.setText(mOnlineItem.get(i).getSubject());
					TotalProblem.setText(String.valueOf(mOnlineItem.get(i).getTotalProblem()));
					
					int score = mOnlineItem.get(i).getScore();
					
					// -1 comes from the parse step when there is no score.
					if(score == -1){
						Info.setText("미완료");
						Info.setTextColor(Color.parseColor("#999999"));
						
						Score.setVisibility(View.GONE);
					} else {
						Score.setText(String.valueOf(score).concat("%"));
					}
					
					if(!pref.getUserType().equals("Student")){
						// The listener reads the ID back from the clicked view's tag rather than
						// capturing the loop index.
						OnlineItemView.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								
								Bundle getBund = (Bundle)v.getTag();
								
								int ID = getBund.getInt("ID", -1);
								
								if(ID == -1){
									
								} else {
									// Opens the piece in a dialog with the "All" argument, using
									// the fragment's activity as the host.
									new Piece_Contents("All", String.valueOf(ID), mState.getActivity()).showDialog();
								}
							}
							
						});
					}
					
					if(i == mOnlineItem.size()-1){
						lastline.setVisibility(View.GONE);
					} else {
						lastline.setVisibility(View.VISIBLE);
					}
					
					Manage_Objective_Brief_Lecture_container.addView(OnlineItemView);
				}
			
	/////////////////////////////////////////////////////////////
	///////////////숙제 부분(not complete)//////////////////////////
				mHomeworkListAdapter = new State_Item_Homework_Adapter(mContext, mState, 
						mHomeworkItem);
				
				Manage_State_Homework_Not_Complete_ListView.removeAllViews();
				
				// A one-pixel #EEEEEE line goes between rows but not after the last: three
				// homework items give three rows and two lines.
				for(int i=0; i<mHomeworkListAdapter.getCount(); i++){
					Manage_State_Homework_Not_Complete_ListView.addView(mHomeworkListAdapter.getView(i, null, null));
					
					View LineView = new View(mContext);
					LineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
					LineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
					
					if(i < mHomeworkListAdapter.getCount()-1){
						Manage_State_Homework_Not_Complete_ListView.addView(LineView);
					}
				}
				
	///////////////////////////////////////////				
				
				getStatisticsData();
			}
			
		});	
	}
	

	
	/**
	 * Requests counts and per-level results for the current StartDate to EndDate range, then fills
	 * the statistic texts and redraws both graphs.
	 */
	void getStatisticsData(){																													
		levelStr = new String[5];
		
		levelStr[0] = "하";
		levelStr[1] = "중하";
		levelStr[2] = "중";
		levelStr[3] = "상";
		levelStr[4] = "최상";

	    // Rebuilt on each call, so a level missing from the reply keeps a freshly constructed
	    // State_Item.
	    mGraphHashData = new HashMap<String, State_Item>(); 					
	    
	    for(int i=0; i<5; i++){
	    	mGraphHashData.put(levelStr[i], new State_Item(levelStr[i]));
	    }
		
		Post mPost = new Post();
		
		try {
			mPost.put("StudentID", mStudentID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mPost.put("StartDate", StartDate);
		mPost.put("EndDate", EndDate);
	
		mPost.post("Parent/State/Get_Statistics_Data.php", new PostHanddler() {

		@Override
		public void onSuccess(JSONObject result) {
			try{
				JSONObject jsonObject_StatisticsNumber = result.getJSONObject("StatisticsNumber");
				JSONArray jsonArray_Statisticsgraph = result.getJSONArray("StatisticsGraph");
				
				int ProblemNumber_Online = jsonObject_StatisticsNumber.getInt("ProblemNumber_Online");
				int ProblemNumber_Book = jsonObject_StatisticsNumber.getInt("ProblemNumber_Book");
				int ProblemNumber_Total = ProblemNumber_Online+ProblemNumber_Book;
				
				int Book_PageNumber = jsonObject_StatisticsNumber.getInt("Book_PageNumber");
				int Book_CorrectNumber = jsonObject_StatisticsNumber.getInt("Book_CorrectNumber");
				int Book_WrongNumber = jsonObject_StatisticsNumber.getInt("Book_WrongNumber");
				int Online_CorrectNumber = jsonObject_StatisticsNumber.getInt("Online_CorrectNumber");
				int Online_WrongNumber = jsonObject_StatisticsNumber.getInt("Online_WrongNumber");
				
				// getRate treats zero answers as 0%, so an empty period shows 0 rather than
				// failing.
				int accuracy_book = getRate(Book_CorrectNumber, Book_WrongNumber);
				int accuracy_online = getRate(Online_CorrectNumber, Online_WrongNumber);
				
				int Pattern_Total = jsonObject_StatisticsNumber.getInt("Pattern_Total");
				int MyPiece_Total = jsonObject_StatisticsNumber.getInt("MyPiece_Total");
				// Wrong counts for patterns and own pieces are the totals minus the correct
				// counts.
				int PatternWrongNumber = Pattern_Total-jsonObject_StatisticsNumber.getInt("PatternCorrectNumber");
				int MyPieceWrongNumber = MyPiece_Total-jsonObject_StatisticsNumber.getInt("MyPieceCorrectNumber");
				int accuracy_pattern = getRate(jsonObject_StatisticsNumber.getInt("PatternCorrectNumber"), 
						PatternWrongNumber);
				int accuracy_mypiece = getRate(jsonObject_StatisticsNumber.getInt("MyPieceCorrectNumber"), 
						MyPieceWrongNumber);
				
				int ConceptLectureNumber = jsonObject_StatisticsNumber.getInt("ConceptLecture");
				int PieceLectureNumber = jsonObject_StatisticsNumber.getInt("PieceLecture");
				
				
				Manage_Objective_Statistics_Problem.setText(String.valueOf(ProblemNumber_Total));
				Manage_Objective_Statistics_BookPage.setText(String.valueOf(Book_PageNumber));
				Manage_Objective_Statistics_StrengthPage.setText(String.valueOf(MyPiece_Total));
				
				// The overall rate pools book and online answers: 6 right and 2 wrong in books
				// plus 3 right and 1 wrong online give 9 of 12, shown as "(  75 % )".
				Manage_Objective_Statistics_ProblemRate.setText(getRateStr(getRate(Book_CorrectNumber + 
						Online_CorrectNumber, Book_WrongNumber + Online_WrongNumber)));
				Manage_Objective_Statistics_BookRate.setText(getRateStr(accuracy_book));
				Manage_Objective_Statistics_StrengthRate.setText(getRateStr(accuracy_mypiece));
			
				for(int i=0; i<jsonArray_Statisticsgraph.length(); i++){
					JSONObject jsonObject_Student = jsonArray_Statisticsgraph.getJSONObject(i);
					
					int level = jsonObject_Student.getInt("ProblemLevel");
				
		
					// ProblemLevel 1 to 5 picks levelStr[0] to [4]; any other level throws
					// ArrayIndexOutOfBoundsException, which is logged below, and setGraph is not
					// reached for that reply.
					String LevelStr = levelStr[level-1];
					int ProlemNumber = jsonObject_Student.getInt("ProblemNumber");
					int CorrectNumber = jsonObject_Student.getInt("CorrectNumber");
					int ModifyNumber = jsonObject_Student.getInt("ModifyNumber");
					int WrongNumber = jsonObject_Student.getInt("WrongNumber");
					mGraphHashData.get(LevelStr).setData(ProlemNumber, CorrectNumber, ModifyNumber, WrongNumber);
				}
				// Drawn only after every level row is read, so both graphs show one consistent set
				// of data.
				setGraph();
				
	//////////////////////
				} catch (JSONException e) {
					e.printStackTrace();
										
					Post mPost = new Post();
					mPost.errorLog(mStudentID, e, "State", "JSONException", true);
				}  catch(ArrayIndexOutOfBoundsException e){
					e.printStackTrace();
					
					Post mPost = new Post();
					mPost.errorLog(mStudentID, e, "State", "ArrayIndexOut", true);
				}
		}});	
	}
	
	/**
	 * Draws the problems per level as bars and the rate per level as a line, as Graph_Statistics
	 * does. A level with no answers (rate -1) gets an empty bar and a hidden point.
	 */
	private void setGraph(){
		// Bars and points are added in levelStr order, so index i on the line's x axis matches the
		// i-th bar.
		ArrayList<Bar> bars = new ArrayList<Bar>();
		Line line = new Line();
		line.setColor(Color.parseColor("#f3aaa4"));
		for(int i=0; i<levelStr.length; i++){
			State_Item item = mGraphHashData.get(levelStr[i]);
			int rate = item.getRate();
			bars.add(new Bar(rate != -1 ? "#ffd06b" : "#bce5eb", levelStr[i], item.getProblemNumber(),
					rate != -1 ? String.valueOf(item.getProblemNumber()).concat("문제") : ""));
			// Points sit 5 above their rate, so 100% plots at 105 inside the 0 to 115 range set
			// below, and 0% stays above the baseline; a level without a rate is placed at 5 with a
			// fully transparent colour.
			line.addPoint(new LinePoint(i, rate != -1 ? rate + 5 : 5, rate != -1 ? "#AAAAAA" : "#00000000",
					String.valueOf(rate).concat("%")));
		}
		mBarGraph.setBars(bars);
		ArrayList<Line> lines = new ArrayList<Line>();
		lines.add(line);
		mLineGraph.setLines(lines);
		// The upper bound of 115 leaves room above the highest shifted point of 105.
		mLineGraph.setRangeY(0, 115);
		mLineGraph.setLineToFill(0);
	}

	/**
	 * Truncated percentage of correct over correct plus wrong: 2 right and 1 wrong give 66.6,
	 * returned as 66; no answers give 0.
	 */
	private int getRate(int correct, int wrong){
		int rate = 0;
		int problem = correct+wrong;
		
		if(problem == 0){
			rate = 0;
		} else {
			rate = (int)(((float)(correct)/(float)(problem))*100);
		}
		
		return rate;
	}
	
	/**
	 * Pads inside the parentheses by digit count so rates line up: 5 becomes "(   5 % )", 75
	 * becomes "(  75 % )" and 100 becomes "( 100 % )".
	 */
	private String getRateStr(int rate){
		String strRate = String.valueOf(rate);
		
		if(strRate.length() == 1){
			strRate = "(   ".concat(strRate).concat(" % )");
		} else if(strRate.length() == 2){
			strRate = "(  ".concat(strRate).concat(" % )");
		} else {
			strRate = "( ".concat(strRate).concat(" % )");
		}
		
		return strRate;
	}
	
	
	private void setCurrentDateString(){
	    // Calendar.MONTH counts from zero, hence the +1; month and day are zero-padded so the
	    // result always has eight digits.
	    Calendar calendar = Calendar.getInstance(Locale.KOREA);
	    String month, day;
	    if(calendar.get(Calendar.MONTH) + 1 < 10){
	    	month = "0".concat(String.valueOf(calendar.get(Calendar.MONTH)+1));
	    } else {
	    	month = String.valueOf(calendar.get(Calendar.MONTH)+1);
	    }
		
	    if(calendar.get(Calendar.DAY_OF_MONTH) < 10){
	    	day = "0".concat(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
	    } else {
	    	day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	    }
	    
	    // Resets today, the reference date and both range ends to today; this runs at start-up and
	    // after a failed label update.
	    TodayDate = String.valueOf(calendar.get(Calendar.YEAR)).concat(month).concat(day);
	    CurrentDate = String.valueOf(calendar.get(Calendar.YEAR)).concat(month).concat(day);
		StartDate = CurrentDate;
		EndDate = CurrentDate;
	}
	
	@Override
	public void onClick(View v) {
		
		Calendar calendar = Calendar.getInstance(Locale.KOREA);
		
		// Most-recent-class and month highlight their own button, grey the other two, and refetch;
		// the custom button only opens the date dialog and changes neither the mode nor the data
		// here.
		switch(v.getId()){
		case R.id.Manage_State_Period_LastTime:
			mPeriodMode = PERIOD_LAST_TIME;
			// Attendance applies only to the most recent class, so its box is shown here and
			// hidden in month mode.
			Manage_State_AttendanceBox.setVisibility(View.VISIBLE);
			
			Manage_State_Period_Custom.setTextColor(Color.parseColor("#333333"));
			Manage_State_Period_Month.setTextColor(Color.parseColor("#333333"));
			
			Manage_State_Period_Custom.setBackgroundColor(Color.parseColor("#EEEEEE"));
			Manage_State_Period_Month.setBackgroundColor(Color.parseColor("#EEEEEE"));
			
			Manage_State_Period_LastTime.setTextColor(Color.parseColor("#FFFFFF"));
			Manage_State_Period_LastTime.setBackgroundResource(R.color.theme);
			initStateData();
			break;
			
		case R.id.Manage_State_Period_Custom:
			mDateSelect.showDialog();
			break;
			
		case R.id.Manage_State_Period_Month:
			Manage_State_AttendanceBox.setVisibility(View.GONE);
			mPeriodMode = PERIOD_MONTH;
			Manage_State_Period_Custom.setTextColor(Color.parseColor("#333333"));
			Manage_State_Period_LastTime.setTextColor(Color.parseColor("#333333"));
			
			Manage_State_Period_Custom.setBackgroundColor(Color.parseColor("#EEEEEE"));
			Manage_State_Period_LastTime.setBackgroundColor(Color.parseColor("#EEEEEE"));
			
			Manage_State_Period_Month.setTextColor(Color.parseColor("#FFFFFF"));
			Manage_State_Period_Month.setBackgroundResource(R.color.theme);
			initStateData();
			break;
		}
	} 
	
	/**
	 * v is one of the three mark buttons; their parent must be the button container, otherwise
	 * nothing changes, and the seek bar is looked up one level higher.
	 */
	public void setHomeworkDialogViewState(View v, int flag){
		
		View homeworkBtnContainer = (View)v.getParent();

		if(homeworkBtnContainer.getId() != R.id.Manage_State_Homework_btn_Container)
			return;
		
		ImageButton o_btn = (ImageButton)homeworkBtnContainer.findViewById(R.id.Manage_State_Homework_btn_right);
		ImageButton x_btn = (ImageButton)homeworkBtnContainer.findViewById(R.id.Manage_State_Homework_btn_wrong);
		ImageButton s_btn = (ImageButton)homeworkBtnContainer.findViewById(R.id.Manage_State_Homework_btn_modified);
		
		
		View parentView = (View)homeworkBtnContainer.getParent();
		SeekBar seek = (SeekBar)parentView.findViewById(R.id.Manage_State_Homework_SeekBar);
		
		switch(flag){
		case HOMEWORK_FLAG_COMPLETE:
			o_btn.setImageResource(R.drawable.icon_o);
			x_btn.setImageResource(R.drawable.icon_x_gray2);
			s_btn.setImageResource(R.drawable.icon_s_gray);
			
			// Only preset positions are moved; a value the user dragged to, such as 70, is kept
			// when O is pressed.
			if(seek.getProgress() == 0 || seek.getProgress() == 50){
				seek.setProgress(100);
			}
			break;
			
		case HOMEWORK_FLAG_NOT:
			o_btn.setImageResource(R.drawable.icon_o_gray);
			x_btn.setImageResource(R.drawable.icon_x);
			s_btn.setImageResource(R.drawable.icon_s_gray);
			
			// The X mark sets the bar to 0 when it sits on either other preset, 100 or 50.
			if(seek.getProgress() == 100 || seek.getProgress() == 50){
				seek.setProgress(0);
			}

			break;
			
		case HOMEWORK_FLAG_REASSIGN:
			o_btn.setImageResource(R.drawable.icon_o_gray);
			x_btn.setImageResource(R.drawable.icon_x_gray2);
			s_btn.setImageResource(R.drawable.icon_s);
			
			// The S mark moves the bar to the middle preset, 50, from either end.
			if(seek.getProgress() == 100 || seek.getProgress() == 0){
				seek.setProgress(50);
			}
			
			break;
		}
	}
	
	/**
	 * Builds a new dialog on each call and keeps it in d, replacing any earlier reference.
	 */
	public void showHomeworkDoneDialog(int position){
		d = new Dialog(getActivity());
		
		d.setTitle("숙제 검사");
		
		View dialogView = mInflater.inflate(R.layout.manage_state_homework_done_dialog, null);		
		
		// 다이얼로그 클릭 버튼
		ImageButton o_btn = (ImageButton)dialogView.findViewById(R.id.Manage_State_Homework_btn_right);
		ImageButton x_btn = (ImageButton)dialogView.findViewById(R.id.Manage_State_Homework_btn_wrong);
		ImageButton s_btn = (ImageButton)dialogView.findViewById(R.id.Manage_State_Homework_btn_modified);
		
		o_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setHomeworkDialogViewState(v, HOMEWORK_FLAG_COMPLETE);
			}
			
		});
		
		x_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setHomeworkDialogViewState(v, HOMEWORK_FLAG_NOT);
			}
	
		});
		
		s_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setHomeworkDialogViewState(v, HOMEWORK_FLAG_REASSIGN);
			}

		});
		
		Button Set = (Button)dialogView.findViewById(R.id.Manage_State_Homework_Set);
		Button Cancel = (Button)dialogView.findViewById(R.id.Manage_State_Homework_Cancel);
		
		// Set and Cancel both only close the dialog; the isShowing check keeps a repeated tap from
		// dismissing twice.
		Set.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(d.isShowing()){
					d.dismiss();
				}
			}
			
		});
		
		Cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(d.isShowing()){
					d.dismiss();
				}
			}
			
		});
				
		final TextView Manage_State_Homework_SeekBar_Text = (TextView)dialogView.findViewById(R.id.Manage_State_Homework_SeekBar_Text);
		SeekBar Manage_State_Homework_SeekBar = (SeekBar)dialogView.findViewById(R.id.Manage_State_Homework_SeekBar);
		
		// The text beside the bar mirrors its progress, whether the user drags it or a mark button
		// sets it.
		Manage_State_Homework_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Manage_State_Homework_SeekBar_Text.setText(String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		
		});
		
		d.setContentView(dialogView);
		
		d.show();
	}
	
	/**
	 * Needs the three lists from the state reply, so it may only run after initStateData's
	 * callback has created them.
	 */
	void emptyListCheck(){
		
	
		if(mBookItem.size() == 0){
			Manage_State_Book_EmptyText.setVisibility(View.VISIBLE);
			Manage_Box_Book.setVisibility(View.GONE);
		} else {
			Manage_State_Book_EmptyText.setVisibility(View.GONE);
			Manage_Box_Book.setVisibility(View.VISIBLE);
		}
		
		if(mOnlineItem.size() == 0){
			Manage_State_Piece_EmptyText.setVisibility(View.VISIBLE);
			Manage_Box_Piece.setVisibility(View.GONE);
		} else {
			Manage_State_Piece_EmptyText.setVisibility(View.GONE);
			Manage_Box_Piece.setVisibility(View.VISIBLE);
		}
		
		// With no homework the whole box and its list are hidden and only the empty text stays
		// visible.
		if(mHomeworkItem.size() == 0){
			Manage_Box_Homework.setVisibility(View.GONE);
			Manage_State_Homework_Not_Complete_ListView.setVisibility(View.GONE);
			Manage_State_Homework_Not_Complete_EmptyText.setVisibility(View.VISIBLE);
		} else {
			Manage_Box_Homework.setVisibility(View.VISIBLE);
			Manage_State_Homework_Not_Complete_ListView.setVisibility(View.VISIBLE);
			Manage_State_Homework_Not_Complete_EmptyText.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Returns to most-recent-class mode with that button highlighted, then refetches. This direct
	 * statistics call uses the range as it stands, and the state reply later triggers a second one
	 * with the corrected range.
	 */
	public void refresh(){
		mPeriodMode = PERIOD_LAST_TIME;
		
		Manage_State_Period_Custom.setTextColor(Color.parseColor("#333333"));
		Manage_State_Period_Month.setTextColor(Color.parseColor("#333333"));
		
		Manage_State_Period_Custom.setBackgroundColor(Color.parseColor("#EEEEEE"));
		Manage_State_Period_Month.setBackgroundColor(Color.parseColor("#EEEEEE"));
		
		Manage_State_Period_LastTime.setTextColor(Color.parseColor("#FFFFFF"));
		Manage_State_Period_LastTime.setBackgroundResource(R.color.theme);
		
		initStateData();
		
		getStatisticsData();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Stores the student ID so it can be put back after the fragment is recreated.
	    if(outState == null){
	    	outState = new Bundle();
	    }
	    
	    outState.putString("StudentID", mStudentID);    
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
	    // Falls back to the fragment's arguments only when no ID was read from the preferences.
	    if(mStudentID == null)
	    	mStudentID = getArguments().getString("StudentID");
	    super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the homework check dialog for the tapped row.
		showHomeworkDoneDialog(position);
	}
	
}

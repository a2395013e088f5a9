/*
 * Shows one student's book schedule, a six-month header bar above a list of books. onCreateView
 * reads the student ID and fixes the current month. It labels the bar, asks the roadmap endpoint
 * for existing entries and binds them to the list. The add button opens a paged dialog whose
 * results reach setScheduleResult. That method rejects a book code already listed, appends the
 * book to the shared mItem list, rebinds the list and posts an insert to the server.
 */
package iclass.mathflat.parent.student.manage.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule extends BaseFragment{

	public static final int INTENT_SCHEDULE_REQUEST = 50;
	Context mContext;
	Schedule scheduleFragment;
	PreferenceUser pref;
	String mStudentID;
	Dialog mDialog; 
	Calendar mCalendar;
	
	int WEEK_NUM_YEAR;
	
	/**
	 * Stores the ID under "StudentID", the key onCreateView reads back when there is no saved
	 * state.
	 */
	public static Schedule newInstance(String mStudentID)
	{
		Schedule schedule = new Schedule ();
		Bundle args = new Bundle ();
		args.putString("StudentID", mStudentID);
		schedule.setArguments(args);
		
		return schedule;
	}
	
	LinearLayout Schedule_Plan_Book_Container;
	TextView Schedule_Plan_Book_Page;
		
            
    
    View mView;
    LayoutInflater inflater;
    ArrayList<Schedule_ListItem> mItem;
    Schedule_ListAdapter mAdapter;
    Dialog mDialog2;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	this.inflater = inflater;
    	mView = inflater.inflate(R.layout.schedule, null);
    	scheduleFragment = this;
    	mItem = new ArrayList<Schedule_ListItem>();
    	
    	mContext = getActivity().getBaseContext(); 
    	pref =  new PreferenceUser(mContext);
    	
		// On a fresh creation the ID comes from the arguments set by newInstance. On re-creation
		// it is read from the saved state under the same key.
		if(savedInstanceState == null)
			mStudentID = getArguments().getString("StudentID");
		else
			mStudentID = savedInstanceState.getString("StudentID");
		
		// Calendar months are zero-based, so adding 1 gives 1..12. mStartMonth and YEAR must be
		// set here, before initBar reads them. mInitMonth is what the server request sends.
		mCalendar = Calendar.getInstance(Locale.KOREA);
		int Month = mCalendar.get ( Calendar.MONTH ) + 1;
		mStartMonth = Month;
		mInitMonth = Month;
		YEAR = mCalendar.get ( Calendar.YEAR );
		WEEK_NUM_YEAR = mCalendar.get(Calendar.WEEK_OF_YEAR);
		int NEXT_WEEK_NUM_YEAR = WEEK_NUM_YEAR + 1;
		
    	// initBar also assigns Schedule_List, which the callback from initGetScheduleData binds
    	// its adapter to, so initBar must run first.
    	initBar();
    		
    	Schedule_Plan_Book_Container = (LinearLayout)mView.findViewById(R.id.Schedule_Plan_Book_Container);
    	Schedule_Plan_Book_Page = (TextView)mView.findViewById(R.id.Schedule_Plan_Book_Page);
		
    	
    	initGetScheduleData();
	
    	Button Schedule_Add_Btn = (Button)mView.findViewById(R.id.Schedule_Add_Btn);
    	Schedule_Add_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addBookDialog();
			}
		});
    	
		return mView;
    }
    
    ListView Schedule_List;
    int mStartMonth;
    
    int YEAR;
    private void initBar()
    {
    	TextView Schedule_Left_Year = (TextView)mView.findViewById(R.id.Schedule_Left_Year);
    	TextView Schedule_Month_1 = (TextView)mView.findViewById(R.id.Schedule_Month_1);
    	TextView Schedule_Month_2 = (TextView)mView.findViewById(R.id.Schedule_Month_2);
    	TextView Schedule_Month_3 = (TextView)mView.findViewById(R.id.Schedule_Month_3);
    	TextView Schedule_Month_4 = (TextView)mView.findViewById(R.id.Schedule_Month_4);
    	TextView Schedule_Month_5 = (TextView)mView.findViewById(R.id.Schedule_Month_5);
    	TextView Schedule_Month_6 = (TextView)mView.findViewById(R.id.Schedule_Month_6);
    	TextView Schedule_Right_Year = (TextView)mView.findViewById(R.id.Schedule_Right_Year);
    	Schedule_List = (ListView)mView.findViewById(R.id.Schedule_List);
    	
    	Schedule_Left_Year.setText ( String.valueOf ( YEAR ) );
    	// Example: a start of 10 labels the months 10, 11, 12, 1, 2, 3. After 12 the expression
    	// resets j to 0 and then adds 1.
    	int Start = mStartMonth;
    	int j = Start; 
    	// Six consecutive months, wrapping from December to January
    	Schedule_Month_1.setText(String.valueOf(j).concat("월")); j = (j == 12 ? j -= 12 : j) + 1;
    	Schedule_Month_2.setText(String.valueOf(j).concat("월")); j = (j == 12 ? j -= 12 : j) + 1;
    	Schedule_Month_3.setText(String.valueOf(j).concat("월")); j = (j == 12 ? j -= 12 : j) + 1;
    	Schedule_Month_4.setText(String.valueOf(j).concat("월")); j = (j == 12 ? j -= 12 : j) + 1;
    	Schedule_Month_5.setText(String.valueOf(j).concat("월")); j = (j == 12 ? j -= 12 : j) + 1;
    	Schedule_Month_6.setText(String.valueOf(j).concat("월"));
    	
    	// A start of 8 or later means the six months reach January (8 gives 8..1), so the right
    	// label shows the following year. A start of 7 ends at 12 and keeps the same year.
    	if(Start >= 8) Schedule_Right_Year.setText(String.valueOf(YEAR + 1));
    	else Schedule_Right_Year.setText(String.valueOf(YEAR));
    }
    
    /**
     * Builds a new Dialog on every tap and replaces mDialog. The pager adapter receives this
     * fragment, the dialog and the pager.
     */
    private void addBookDialog()
    {
    	// The wizard picks a book and its dates, then hands them to setScheduleResult.
    	mDialog = new Dialog(getActivity());
    	mAddBookView = inflater.inflate(R.layout.online_study, null);
    	mAddViewPager = (ViewPager)mAddBookView.findViewById(R.id.Online_Pager);
    	mAddPagerAdapter = new Schedule_Add_PagerAdapter(scheduleFragment, mDialog, mAddViewPager);
    	mAddViewPager.setAdapter(mAddPagerAdapter);
    	mDialog.setContentView(mAddBookView);
    	mDialog.show();
    }

    ArrayList<Schedule_Plan_Book_ListItem> mPlanBookList;
    Schedule_Add_PagerAdapter mAddPagerAdapter;
    ViewPager mAddViewPager;
    View mAddBookView;
    View mPlanBookPageView;
    
    public void setScheduleResult(
    		String BookCode, 
    		String Grade, 
    		String Semester, 
    		String BookName, 
    		String BookLevel, 
    		String BookType, 
    		String StartDate, 
    		String EndDate)
    {
    	// A null code means no book was chosen. The method returns without touching the list or
    	// the server.
    	if(BookCode == null) { Log.i("스케쥴등록1", "실행"); return; }
    	Log.i("스케쥴등록2", "실행");
    	// The duplicate check compares book codes against every listed item, both the ones loaded
    	// from the server and the ones added in this session.
    	for(Schedule_ListItem item : mItem)
    	{
    		if(item.getBookCode().equals(BookCode))
    		{
    			Toast.makeText(mContext, "이미 등록되어 있는 교재입니다.", Toast.LENGTH_SHORT).show();
    			return;
    		}
    	}
    	// New books start with a completion value of 0. A fresh adapter is then built over the
    	// same shared list and set on the ListView.
    	mItem.add(new Schedule_ListItem(BookCode, BookType, BookName, BookLevel, StartDate, EndDate, 0, scheduleFragment));
    	
    	mAdapter = new Schedule_ListAdapter(getActivity().getBaseContext(), mItem);
        
    	Schedule_List.setAdapter(mAdapter);
    	
    	Log.i("스케쥴등록4", "실행");
    	// The insert is posted only after the list is updated locally. Its outcome is only shown
    	// as a toast, and the list item stays either way.
    	addBook_Online(BookCode, StartDate, EndDate);
    }
    
    /**
     * Posts an INSERT for the student ID held in preferences, with the chosen dates and the
     * current time. Any reply other than the exact string "Success" shows the failure toast.
     */
    private void addBook_Online(String BookCode, String StartDate, String EndDate)
    {
    	PreferenceUser user = new PreferenceUser(mContext);
    	Post post = new Post();
		post.put("StudentID", user.getId());
		post.put("BookCode", BookCode);
		post.put("StartDate", StartDate);
		post.put("EndDate", EndDate);
		post.put("DateTime", DateCalculate.getCurrentTime());
		post.put("Mode", "INSERT");
		post.post("Study/Schedule/Set_Schedule.php", new PostHanddler() {
			@Override
			protected void onPostExecute(String result) {
				if("Success".equals(result)) {
					Toast.makeText(mContext, "커리큘럼 맵에 기록되었습니다.", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(mContext, "기록에 실패하였습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }	

    private void initGetScheduleData() {
    	initGetScheduleData(false);
    }
    /**
     * Sends the student ID, the current year, the initial month and the next week's code to the
     * roadmap endpoint. The reply's "Progress" field is expected to hold a JSON array string.
     */
    private void initGetScheduleData(boolean isSubmitted)
    {
    	
		Post sPost = new Post();
		sPost.put("StudentID", pref.getId());
		sPost.put("InitYear", mCalendar.get(Calendar.YEAR));
		sPost.put("InitMonth", mInitMonth);
		sPost.put("NextWeekCode", DateCalculate.getNextWeek( ));
		
		
		sPost.post("Study/Schedule/Get_RoadMap_Data.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject result) {
				try
				{
					// Each array entry becomes a Schedule_ListItem appended to mItem. An exception
					// in parsing ends the loop, and the entries added before it remain.
					JSONArray progress = new JSONArray(result.getString("Progress"));
					for (int i = 0; i < progress.length(); i++)
					{
						JSONObject json = (JSONObject)progress.get(i);
						int ID = json.getInt("ID");
						String BookCode = json.getString("BookCode");
						String BookName = json.getString("BookName");
						String BookType = json.getString("BookType");
						String BookLevel = json.getString("BookLevel");
						String StartDate = json.getString("StartDate");
						String EndDate = json.getString("EndDate");
						int Complete = json.getInt("Complete");
						String DateTime = json.getString("DateTime");
						
						Schedule_ListItem sItem = new Schedule_ListItem(
								BookCode, BookType, BookName, BookLevel, 
								StartDate, EndDate, Complete, scheduleFragment);
						
						mItem.add(sItem);
					
					}
				}
				catch(Exception e) {
					
				}
	    		// The adapter is set even when parsing failed, so the list shows whatever was
	    		// appended.
	    		mAdapter = new Schedule_ListAdapter(mContext, mItem);
	    		Schedule_List.setAdapter(mAdapter);
			}
		});
    	
    }
    
    int mInitMonth = 0;
    int isWeekSet;

    static final int LEFT_PADDING_WEIGHT = 30;
    static final int RIGHT_PADDING_WEIGHT = 40;
    static final int TOTAL_WEIGHT = 250;


};

/*
 * Shows a student's monthly calendar screen. onCreateView binds the views, wires the buttons and
 * calls updateWidget, which sets the picker to the month of mSelectedDate and requests that
 * month's attendance, fee and notice data. The response handler rebuilds the shared lists
 * (mAttendanceDateItem, mAttendanceDate, mPayDate, mNotice_Item) and fills the fee summary, fee
 * alarm and notice list. It then re-initialises the picker with pay and attendance marks and calls
 * onDateSelect for today when the shown month is the current one. onDateSelect, reached from that
 * handler and from the picker's selection listener, lists the attendance records of the chosen
 * day. The previous/next buttons and the fee dialog move currentMonth, copy it into mSelectedDate
 * and then call updateWidget, so mSelectedDate must be set before each call.
 */
package iclass.mathflat.parent.student.etc.calendar;

import iclass.mathflat.parent.student.InitSet;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.imageview.SmartImageView;

import iclass.mathflat.parent.student.LoginActivity;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.etc.Pay;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class People_Calendar extends BaseFragment {
    
    View v;
    CalendarPickerView mCalendar;
    ArrayList<People_Calendar_Notice_Item> mNotice_Item;
    /**
     * Every attendance record of the loaded month, of any mode; it is replaced on each response
     * and searched by onDateSelect through its MonthDay key.
     */
    ArrayList<People_Calendar_Attendance_DateItem> mAttendanceDateItem = new ArrayList<People_Calendar_Attendance_DateItem>();
    
    LayoutInflater mInflater;
    Context mContext;
    PreferenceUser mPref;
    
    TextView People_Calendar_Summary_Pay;
    ImageButton People_Calendar_CalendarView_Previous, People_Calendar_CalendarView_Next;
    LinearLayout People_Calendar_Notice_Container;
    
    ScrollView People_Calendar_Scroll;
    
    People_Calendar_Choice_DialogAdapter mChoiceDialog_Adapter;
    People_Introduce_Choice_DialogAdapter mIntroduceChoiceDialog_Adapter;
    AlertDialog mChoiceDialog;
    /**
     * Fee dates marked on the picker; it holds at most one date, and only when the shown month
     * matches NextDate's year and month.
     */
    List<Date> mPayDate;
    /**
     * Days whose record has Mode 0, passed to the picker as attendance marks; records of other
     * modes appear only in the day detail list.
     */
    List<Date> mAttendanceDate;
    /**
     * Number of Mode 0 records in the last response, reset to 0 at the start of each response.
     */
    int mAttendanceCount = 0;
    
    SimpleDateFormat mYearMonthFormat;
    /**
     * mSelectedDate is the date whose month is shown and requested; mBeforeDate holds the picker's
     * selection after init, then the last date handed to onDateSelect.
     */
    Date mSelectedDate, mBeforeDate;
    
    /**
     * currentMonth is what the previous/next buttons and the fee dialog move; lastMonth and
     * nextMonth are reused by updateWidget as the picker's start and exclusive end.
     */
    Calendar currentMonth;
    Calendar lastMonth;
    Calendar nextMonth;
    
    String MCARE_TEACHER = "MCare_Teachers.pdf";
    String MCARE_CATALOGUE = "MCare_Catalogue.pdf";
    String MCARE_INTRODUCE = "MCare_Introduce.pdf";
    
    File mPDFFile;
    
    private ProgressDialog mProgressDialog;
    /**
     * NextDate is the next fee date from the response, read by position as year at 0-4, month at
     * 5-7 and day at 8-10. It is null before the first response and reset to empty at the start of
     * each, so the fee dialog only jumps once PayData has filled it; NextDayDiff is the day count
     * to that date and picks the alarm text.
     */
    private String NextDate;
    private int NextDayDiff;
    
    TextView People_Calendar_Detail_Container_Attendance_Title;
    LinearLayout People_Calendar_Detail_Container_Attendance;
    
    LinearLayout People_Calendar_PayAlarm;
    TextView People_Calendar_PayAlarm_Text;
    TextView People_Calendar_PayAlarm_Text_Left;
    TextView People_Calendar_PayAlarm_Text_Right;
    private AlertDialog mNotice_Dialog;
    
    LinearLayout Calendar_Connection_Log;
    LinearLayout Calendar_Connection_Logout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base context serves inflaters, toasts and preferences, while the dialogs below are
        // built on the activity, since an AlertDialog needs an activity window to attach to.
        mContext = getActivity().getBaseContext();
        mInflater = inflater;
        
        mPref = new PreferenceUser(mContext);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("자료를 받는 중입니다.");
        
        /*
         * 요약 정보
         */
        v = mInflater.inflate(R.layout.people_calendar, null);        
        People_Calendar_Scroll = (ScrollView)v.findViewById(R.id.People_Calendar_Scroll);
        People_Calendar_Summary_Pay = (TextView)v.findViewById(R.id.People_Calendar_Summary_Pay);
        
        /*
         * 캘린더
         */
        People_Calendar_CalendarView_Previous = (ImageButton)v.findViewById(R.id.People_Calendar_CalendarView_Previous);
        People_Calendar_CalendarView_Next = (ImageButton)v.findViewById(R.id.People_Calendar_CalendarView_Next);
        
        /*
         * 공지사항
         */
        People_Calendar_Notice_Container = (LinearLayout)v.findViewById(R.id.People_Calendar_Notice_Container);
        
        
        Calendar_Connection_Log = (LinearLayout)v.findViewById(R.id.Calendar_Connection_Log);
        // 아이디가 T로 시작하는 경우에만 접속 기록을 보여준다.
        if(mPref.getId().startsWith("T")){
        	Calendar_Connection_Log.setVisibility(View.VISIBLE);
	        Calendar_Connection_Log.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            Intent intent = new Intent(getActivity(), People_Calendar_ConnectionLog.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(intent);
				}
			});
        }else{
        	Calendar_Connection_Log.setVisibility(View.GONE);
        	// Clearing the listener as well as hiding the row leaves no click path to the
        	// connection log for ids not starting with T.
        	Calendar_Connection_Log.setOnClickListener(null);
        }
        
        Calendar_Connection_Logout = (LinearLayout)v.findViewById(R.id.Calendar_Connection_Logout);
        Calendar_Connection_Logout.setVisibility(View.VISIBLE);
        Calendar_Connection_Logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds on the clicked view's root context rather than mContext so the dialog
				// gets an activity window.
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
		        builder.setTitle("예시 앱을 로그아웃 하시겠습니까?")
		                .setCancelable(true)
		                .setNegativeButton("네", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                    	// 로그아웃
		                    	mPref.logout();
		                    	
		                    	Toast.makeText(mContext, "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
		                        // Finishing the host activity after starting the login screen
		                        // keeps back navigation from returning to the calendar once logged
		                        // out.
		                        Intent intent = new Intent(getActivity(), LoginActivity.class);
		                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                        startActivity(intent);
		                        getActivity().finish();
		                    }
		                })
		                .setPositiveButton("아니요", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                    }
		                });
		        AlertDialog alertDialog = builder.create();
		        alertDialog.show();
			}
		});
        
        /*
         * 출석기록
         */
        People_Calendar_Detail_Container_Attendance = (LinearLayout)v.findViewById(R.id.People_Calendar_Detail_Container_Attendance);
        People_Calendar_Detail_Container_Attendance_Title = (TextView)v.findViewById(R.id.People_Calendar_Detail_Container_Attendance_Title);
        
        /*
         * 결제알람
         */
        People_Calendar_PayAlarm = (LinearLayout)v.findViewById(R.id.People_Calendar_PayAlarm);
        People_Calendar_PayAlarm_Text = (TextView)v.findViewById(R.id.People_Calendar_PayAlarm_Text);
        People_Calendar_PayAlarm_Text_Left = (TextView)v.findViewById(R.id.People_Calendar_PayAlarm_Text_Left);
        People_Calendar_PayAlarm_Text_Right = (TextView)v.findViewById(R.id.People_Calendar_PayAlarm_Text_Right);
        
        // 선택지 다이얼로그
        mChoiceDialog_Adapter = new People_Calendar_Choice_DialogAdapter(mContext);
        mIntroduceChoiceDialog_Adapter = new People_Introduce_Choice_DialogAdapter(mContext);
        // Tapping the fee date offers the fee choices: 회비 결제 기록 opens Pay, 회비 결제일로 shows
        // the month of the next fee date. 상담 기록하기 has no screen or request behind it.
        People_Calendar_Summary_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChoiceDialog = new AlertDialog.Builder(getActivity()).setAdapter(mChoiceDialog_Adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes follow People_Calendar_Choice_DialogAdapter's commandArray: 1 is
                        // 회비 결제 기록, 2 is 회비 결제일로, and 0 falls through with no effect.
                        if (which == 1) {
                            startActivity(new Intent(getActivity(), Pay.class));
                        } else if (which == 2 && NextDate != null && !NextDate.isEmpty()) {
                            // Moves to day 1 of NextDate's month; a month part of 07 becomes index
                            // 6. On day 1, updateWidget shifts the start back 0 days and the end
                            // forward a full month.
                            currentMonth.set(Integer.valueOf(NextDate.substring(0, 4)), Integer.valueOf(NextDate.substring(5, 7)) - 1, 1);
                            mSelectedDate = currentMonth.getTime();
                            updateWidget();
                        }
                    }
                }).create();
                mChoiceDialog.show();
            }
        });
        
        People_Calendar_CalendarView_Previous.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 이전 달
                currentMonth.add(Calendar.MONTH, -1);
                mSelectedDate = currentMonth.getTime();
                
                updateWidget();
            }
        });
        
        People_Calendar_CalendarView_Next.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 다음달
                currentMonth.add(Calendar.MONTH, 1);
                mSelectedDate = currentMonth.getTime();
                
                updateWidget();
            }
        });
        
        // Starts on today so the first request loads the current month.
        mSelectedDate = new Date(); // 현재 날짜 설정
        
        // 파라미터
        mYearMonthFormat = new SimpleDateFormat("yyyyMM", Locale.KOREA);
        nextMonth = Calendar.getInstance();
        lastMonth = Calendar.getInstance();
        // All three exist before the first updateWidget call, which uses lastMonth, nextMonth and
        // currentMonth; like mSelectedDate they start at the current time.
        currentMonth = Calendar.getInstance();

        updateWidget(); // 업데이트
        return v;
    }
    
    /**
     * Re-inits the picker to the month of mSelectedDate without marks, then requests that month's
     * data; the rest of the redraw happens in the response handler. It reads day offsets from
     * currentMonth while shifting copies of mSelectedDate, so callers keep the two on the same
     * day, as the buttons and the fee dialog do by assigning mSelectedDate from currentMonth.
     */
    private void updateWidget(){
        /*
         * 캘린더 수정
         */
        mCalendar = (CalendarPickerView)v.findViewById(R.id.People_Calendar_CalendarView);
        
        // 날짜를 이번달 시작부분, 이번달 마지막 부분으로 설정
        lastMonth.setTime(mSelectedDate);
        nextMonth.setTime(mSelectedDate);
        // With day-of-month d in a month of n days, the start moves back d-1 days to the 1st and
        // the (exclusive) end forward n-d+1 days to the next month's 1st. For example, d = 10 in
        // a 30-day month means back 9 days and forward 21 days.
        lastMonth.add(Calendar.DATE, -1 * currentMonth.get(Calendar.DATE) + 1);
        nextMonth.add(Calendar.DATE, ((currentMonth.getActualMaximum(Calendar.DATE) - currentMonth.get(Calendar.DATE)) + 1));
        
        // This first init shows the bare month range straight away; the response handler inits
        // again with the selection and marks.
        mCalendar.init(lastMonth.getTime(), nextMonth.getTime())
        .inMode(CalendarPickerView.SelectionMode.SINGLE); // Choose only single date
        mBeforeDate = mCalendar.getSelectedDate();
        
        // Taps on a day route to onDateSelect; deselection needs no handling because each
        // selection rebuilds the detail list.
        mCalendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                onDateSelect(date);
            }

            @Override
            public void onDateUnselected(Date date) {
                
            }

        });
        
        mContext = getActivity().getBaseContext();
        mPref = new PreferenceUser(mContext);
        
        // Sends class id, student id and the yyyyMM of mSelectedDate; everything that depends on
        // the returned data is done in onSuccess.
        Post post = new Post();
        post.put("SECURE_CODE", "I");
        post.put("ClassID", mPref.getClassID());
        post.put("StudentID", mPref.getStudentID());
        post.put("YearMonth", mYearMonthFormat.format(mSelectedDate));
        
        post.post("PeopleData/Get_Calendar.php", new PostHanddler(){

            @Override
            public void onSuccess(JSONObject obj) {
                // Fresh lists for each response, so records from a previously shown month are
                // neither kept nor marked.
                mAttendanceCount = 0;
                mAttendanceDateItem = new ArrayList<People_Calendar_Attendance_DateItem>();
                mAttendanceDate = new ArrayList<Date>();
                mPayDate = new ArrayList<Date>();
                
                try {
                    // A missing attendance, PayData or Notice array throws JSONException and skips
                    // the whole redraw, leaving the earlier summary and notices on screen over the
                    // unmarked picker.
                    JSONArray attendances = obj.getJSONArray("attendance");
                    JSONArray payDatas = obj.getJSONArray("PayData");
                    JSONArray notices = obj.getJSONArray("Notice");
                    
                    String DateTime;
                    String MonthDay;
                    int mode;  // 출석, 지각, 특강...
                    
                    NextDate = "";
                    int payDay = 0;
                    int amount = 0;
                    
                    // payDay is optional: a missing or non-integer value keeps 0 without aborting
                    // the rest of the parse.
                    try {
                    	payDay = obj.getInt("payDay");
					} catch (Exception e) {
					}
                    
                    for(int i = 0 ; i < attendances.length() ; i++) {
                        DateTime = attendances.getJSONObject(i).getString("DateTime");
                        // MonthDay is read as yyyyMMdd, with the year at positions 0-4, the month
                        // at 4-6 and the day at 6-8.
                        MonthDay = attendances.getJSONObject(i).getString("MonthDay");
                        mode = attendances.getJSONObject(i).getInt("Mode");
                        
                        mAttendanceDateItem.add(new People_Calendar_Attendance_DateItem(MonthDay, DateTime, mode));
                        
                        // mode가 0일때만 출석으로 본다.
                        if(mode == 0){
                            Date date = new Date();
                            // Setting day 1 first prevents rollover: if today is the 31st, setting
                            // a 30-day month would push the Date into the following month before
                            // the real day is applied.
                            date.setDate(1);
                            date.setYear(Integer.valueOf(MonthDay.substring(0,4))-1900);
                            date.setMonth(Integer.valueOf(MonthDay.substring(4,6))-1);
                            date.setDate(Integer.valueOf(MonthDay.substring(6,8)));
                            mAttendanceDate.add(date);
                            
                            // 출석일 카운트 증가
                            mAttendanceCount++;
                        }
                    }
                    
                    // 결제 레이아웃을 추가
                    if(payDatas.length() > 0) {
                        // Only the first PayData entry is used.
                        JSONObject PayData = payDatas.getJSONObject(0);
                        int ID = PayData.getInt("ID");
                        String PayStartDate = PayData.getString("PayStartDate");
                        String PayEndDate = PayData.getString("PayEndDate");
                             amount = PayData.getInt("Amount");
                        String insertDatetime = PayData.getString("DateTime");
                        NextDate = PayData.getString("NextDate");
                        NextDayDiff = PayData.getInt("DayDiff");
                        
                        // A NextDate that is too short or not numeric throws here and is only
                        // logged, so the summary and alarm keep their earlier content.
                        try{
                        // 결제 상태를 달력에 추가
                        if(mSelectedDate.getYear()+1900 == Integer.valueOf(NextDate.substring(0, 4)) && mSelectedDate.getMonth() == Integer.valueOf(NextDate.substring(5, 7))-1) {
                            Date date = new Date();
                            date.setDate(1);
                            date.setYear(Integer.valueOf(NextDate.substring(0, 4)) - 1900);
                            date.setMonth(Integer.valueOf(NextDate.substring(5, 7)) - 1);
                            date.setDate(Integer.valueOf(NextDate.substring(8, 10)));
                            mPayDate.add(date);
                        }
                        
                        // 가장 최근 결제 요약 정보
                        People_Calendar_Summary_Pay.setText(String.valueOf(Integer.valueOf(NextDate.substring(5, 7))).concat("월 ").concat(String.valueOf(Integer.valueOf(NextDate.substring(8, 10))).concat("일")));
                        
                        // Alarm text by NextDayDiff: 1 to 5 reads N일 전입니다, and 0 reads 오늘 with its
                        // suffix. A negative value such as -3 shows 3 with 일이 지났습니다, and 6 or more
                        // hides the banner.
                        if(NextDayDiff >= 1 && NextDayDiff <= 5){
                        	People_Calendar_PayAlarm.setVisibility(View.VISIBLE);
                        	People_Calendar_PayAlarm_Text_Left.setText("회비 결제일 ");
                        	People_Calendar_PayAlarm_Text.setText(String.valueOf(NextDayDiff));
                        	People_Calendar_PayAlarm_Text_Right.setText("일 전입니다");
                        }else if(NextDayDiff == 0){
                        	People_Calendar_PayAlarm.setVisibility(View.VISIBLE);
                        	People_Calendar_PayAlarm_Text_Left.setText("");
                        	People_Calendar_PayAlarm_Text.setText("오늘");
                        	People_Calendar_PayAlarm_Text_Right.setText("이 회비 결제일입니다");
                        	
                        }else if(NextDayDiff < 0){
                        	People_Calendar_PayAlarm.setVisibility(View.VISIBLE);
                        	People_Calendar_PayAlarm_Text_Left.setText("회비 결제일에서 ");
                        	People_Calendar_PayAlarm_Text.setText(String.valueOf(NextDayDiff * -1));
                        	People_Calendar_PayAlarm_Text_Right.setText("일이 지났습니다");
                        }else{
                        	People_Calendar_PayAlarm.setVisibility(View.GONE);
                        }
                        
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        
                        
                    }else{
                        // Without PayData the summary says 기록 없음 and the alarm is hidden; NextDate
                        // stays empty, so the fee dialog's jump does nothing.
                        People_Calendar_Summary_Pay.setText("기록 없음");
                        People_Calendar_PayAlarm.setVisibility(View.GONE);
                    }
                    
                    // 공지사항
                    String datetime;	// 서버측 날짜 받은 원본
                    String subject;		// 글 제목
                    String contents;	// 글 내용
                    int    ID, Type;
                    String typeTag;
                    String url;
                    String date;
                    mNotice_Item = new ArrayList<People_Calendar_Notice_Item>();
                    // Removes the previous notice rows before adding this response's rows, so the
                    // list never doubles across months.
                    People_Calendar_Notice_Container.removeAllViews();
                    for(int i = 0 ; i < notices.length() ; i ++) {
                        JSONObject jobj = notices.getJSONObject(i);
                        ID = jobj.getInt("ID");
                        subject = jobj.getString("Subject");
                        contents = jobj.getString("Contents");
                        datetime = jobj.getString("Date");
                        url = jobj.getString("ImageURL");
                        Type = jobj.getInt("Type");
                        typeTag = jobj.getString("TypeTag");
                        
                        mNotice_Item.add(new People_Calendar_Notice_Item(ID, subject, contents, datetime, url, typeTag, Type));
                        
                        View v = mInflater.inflate(R.layout.people_calendar_notice_item, null);
                        LinearLayout People_Calendar_Notice_Item = (LinearLayout)v.findViewById(R.id.People_Calendar_Notice_Item);
                        
                        // The tag is the row's index into mNotice_Item, which is replaced together
                        // with the rows on each response, so the indexes stay aligned at touch
                        // time.
                        People_Calendar_Notice_Item.setTag(i);
                        
                        // A touch listener gives the pressed shade on ACTION_DOWN and opens the
                        // notice dialog on ACTION_UP; returning true consumes every event so the
                        // release still reaches this listener.
                        People_Calendar_Notice_Item.setOnTouchListener(new View.OnTouchListener() {
                            
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    v.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                    
                                    int position = Integer.valueOf(String.valueOf(v.getTag()));
                                    // 다이얼로그 표시
                                    People_Calendar_Notice_Item item = mNotice_Item.get(position);
                                    
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    View dialogView = mInflater.inflate(R.layout.notice_dialog, null);
                                    TextView Notice_Dialog_Date = (TextView)dialogView.findViewById(R.id.Notice_Dialog_Date);
                                    TextView Notice_Dialog_Subject = (TextView)dialogView.findViewById(R.id.Notice_Dialog_Subject);
                                    TextView Notice_Dialog_Contents = (TextView)dialogView.findViewById(R.id.Notice_Dialog_Contents);
                                    SmartImageView Notice_Dialog_Image = (SmartImageView)dialogView.findViewById(R.id.Notice_Dialog_Image);
                                    
                                    // An ImageURL equal to the text null hides the image; any
                                    // other value is appended to the host prefix and loaded.
                                    if(item.getImageURL().equals("null")){
                                        Notice_Dialog_Image.setVisibility(View.GONE);
                                    }else{
                                        Notice_Dialog_Image.setVisibility(View.VISIBLE);
                                        Notice_Dialog_Image.setImageUrl(InitSet.host("https://api.example/").concat(item.getImageURL()));
                                    }
                                    Notice_Dialog_Date.setText(item.getFormattedDate());
                                    Notice_Dialog_Subject.setText(item.getSubject());
                                    Notice_Dialog_Contents.setText(item.getContents());
                                    
                                    builder.setView(dialogView);
                                    
                                    mNotice_Dialog = builder.create();
                                    mNotice_Dialog.show();
                                }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE){
                                    v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                }
                                return true;
                            }
                        });
                        
                        TextView People_Calendar_Notice_Item_Tag = (TextView)v.findViewById(R.id.People_Calendar_Notice_Item_Tag);
                        TextView People_Calendar_Notice_Item_Subject = (TextView)v.findViewById(R.id.People_Calendar_Notice_Item_Subject);
                        TextView People_Calendar_Notice_Item_Date = (TextView)v.findViewById(R.id.People_Calendar_Notice_Item_Date);
                        
                        // Takes Date as starting yyyy-MM-dd and shows MM/dd with zeros kept, e.g.
                        // month 03 and day 09 give 03/09.
                        date = datetime.substring(5,7).concat("/").concat(datetime.substring(8,10));
                        
                        People_Calendar_Notice_Item_Tag.setText(mNotice_Item.get(i).getTypeText());
                        People_Calendar_Notice_Item_Subject.setText(subject);
                        People_Calendar_Notice_Item_Date.setText(date);
                        
                        People_Calendar_Notice_Container.addView(v);
                    }
                    
                    /*
                     * 캘린더의 선택 날짜 설정
                     */
                    Date mday = new Date();
                    Calendar tempCal = Calendar.getInstance();
                    if((lastMonth.get(Calendar.MONTH)) == tempCal.get(Calendar.MONTH)) {
                        if((lastMonth.get(Calendar.YEAR)) == tempCal.get(Calendar.YEAR)) {
                            mday = new Date();
                        }else {
                            mday = null;
                        }
                    }else {
                        mday = null;
                    }
                    // mCalendar 값이 변경되려면, 달력을 상태를 초기화해야한다. mCalendar.init()
                    mCalendar.init(lastMonth.getTime(), nextMonth.getTime())
                    .inMode(CalendarPickerView.SelectionMode.SINGLE)
                    .withSelectedDate(mday)
                    .withPayDay(mPayDate)
                    .withAttendanceDates(mAttendanceDate);
                    
                    onDateSelect(mday);
                    // Scrolls back to the top once the notices and day detail are rebuilt.
                    People_Calendar_Scroll.fullScroll(ScrollView.FOCUS_UP);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
            
        });
        
    }
    
    // 전달받은 인자를 상태에 저장
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Copies the fragment's arguments into the saved state; without arguments, the empty
        // Bundle adds nothing.
        savedState.putAll(getArguments() != null ? getArguments() : new Bundle());
        super.onSaveInstanceState(savedState);
    }
    
    /**
     * Shows in the detail container the records from mAttendanceDateItem whose MonthDay equals the
     * given day. A null date, as passed for a month other than the current one, returns with
     * nothing changed.
     */
    private void onDateSelect(Date date){
        if(date == null) return;
        if(mPref == null){
            mPref = new PreferenceUser(getActivity().getBaseContext());
        }
        
        ArrayList<Attend_History_Item> mItems = new ArrayList<Attend_History_Item>();
        String MonthDay;
        
        // Builds the yyyyMMdd key with zero padding: for day 5 of March, month index 2 becomes 03
        // and the day becomes 05, after the four-digit year.
        String day = (date.getDate() < 10) ? "0"+String.valueOf(date.getDate()) : String.valueOf(date.getDate());
        String month = (date.getMonth()+1 < 10) ? "0"+String.valueOf(date.getMonth()+1) : String.valueOf(date.getMonth()+1);
        MonthDay = (String.valueOf(date.getYear()+1900).concat(month).concat(day));
        
        for(int i = 0 ; i < mAttendanceDateItem.size() ; i ++) {
            People_Calendar_Attendance_DateItem item = mAttendanceDateItem.get(i);
            if(item.getMonthDay().equals(MonthDay)) {
                // Each match becomes a row holding the stored student name, the record's time text
                // and its mode; the other fields are left empty or 0.
                mItems.add(new Attend_History_Item("", mPref.getStudentName(), 0, "", item.getDateTime(), item.getMode()));
            }
        }
        
        Attend_History_Adapter mAdapter = new Attend_History_Adapter(mContext, mItems);
        
        // 출석기록이 있을 때만 제목을 보여줍니다.
        if(mAdapter.getCount() == 0){
            People_Calendar_Detail_Container_Attendance_Title.setVisibility(View.GONE);
        }else{
            People_Calendar_Detail_Container_Attendance_Title.setVisibility(View.VISIBLE);
        }
        
        People_Calendar_Detail_Container_Attendance.removeAllViews();
        // Views come straight from the adapter's getView without recycling; the container was
        // emptied first, so rows of the previously chosen day do not remain.
        for(int i = 0 ; i < mAdapter.getCount() ; i ++){
            People_Calendar_Detail_Container_Attendance.addView(mAdapter.getView(i, null, null));
        }
        
        // Records the day just shown when it differs from the previous one, comparing by
        // Date.toString.
        if(mBeforeDate == null || !mBeforeDate.toString().equals(date.toString())) {
            mBeforeDate = date;
        }
    }
}

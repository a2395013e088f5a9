/*
 * Builds the two pages of a dialog pager for adding a study schedule. Page 0 loads the book list
 * from the server and records the tapped book. Page 1 picks a start and an end date with two date
 * pickers. Both pages share this adapter's fields, so the book chosen on page 0 and the dates kept
 * on page 1 come together in the send button, which hands them all to the Schedule passed in and
 * closes the dialog. Dates are held as yyyyMMdd strings throughout, which lets them be compared as
 * integers and sliced at fixed offsets.
 */
package iclass.mathflat.parent.student.manage.schedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves exactly two pages. The ViewPager passed in is the one this adapter feeds, so page 0's
 * button can move it to page 1.
 */
public class Schedule_Add_PagerAdapter extends PagerAdapter {
    Context                     mContext;
    LayoutInflater              mInflater;

    Schedule            mBook;
    Dialog              d;
    ViewPager           schedulePager;

    View v;
    Button nextBtn;
    LinearLayout showChoosenLayout;
    TextView Schedule_Add_Book_Choice_Grade,
            Schedule_Add_Book_Choice_BookLevel,
            Schedule_Add_Book_Choice_BookName,
            Schedule_Add_Book_Choice_Semester;
    Button sendBtn;
    ListView Schedule_Add_Book_ListView;
    Schedule_Add_Book_ListAdapter mBookAdapter;
    ArrayList<Schedule_Add_Book_List_Item> mBookList;
    /**
     * These stay null until a list row is tapped. Both buttons check only mBookCode to tell
     * whether a book has been chosen.
     */
    String mBookCode, mGrade, mSemester, mBookName, mBookLevel, mBookType;

    /**
     * Eight-digit yyyyMMdd strings, e.g. "20200307", set when page 1 is built and kept in step
     * with the pickers by their listeners.
     */
    String mStartDate, mEndDate;
    TextView Schedule_Add_Date_Choice_Calendar, Schedule_Add_Date_Choice_Gap;
    DatePicker  Schedule_Add_StartDate, Schedule_Add_EndDate;


    public Schedule_Add_PagerAdapter(Schedule book, Dialog d, ViewPager schedulePager) {
        mBook = book;
        this.d = d;
        this.schedulePager = schedulePager;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated views themselves, because instantiateItem returns the same view
        // it adds to the container.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position){
            case 0 :
                return "1) 교재 선택";
            case 1 :
                return "2) 기간 정하기";
        }

        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Context and inflater are refreshed from the container on each call, so the toasts and
        // the book list adapter use the pager's context.
        mContext = container.getContext();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        switch (position){
            case 0 :
                // The layout is inflated without a parent; the shared addView after the switch
                // attaches whichever page was built.
                v = mInflater.inflate(R.layout.schedule_add_book, null);
                Schedule_Add_Book_ListView = v.findViewById(R.id.Schedule_Add_Book_ListView);


                nextBtn = v.findViewById(R.id.Schedule_Add_Next_Btn_1);
                nextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Advancing is blocked until a book row has been tapped, because only that
                        // tap sets mBookCode.
                        if (mBookCode != null) {
                            schedulePager.setCurrentItem(1);
                        } else {
                            Toast.makeText(mContext, "교재를 선택해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                /** -- 교재 선택 안내 -- 보여줄 GONE 교재 정보입니다.*/
                showChoosenLayout = v.findViewById(R.id.Schedule_Add_Book_Choice_Layout);
                Schedule_Add_Book_Choice_Grade = v.findViewById(R.id.Schedule_Add_Book_Choice_Grade);
                Schedule_Add_Book_Choice_BookLevel = v.findViewById(R.id.Schedule_Add_Book_Choice_BookLevel);
                Schedule_Add_Book_Choice_BookName = v.findViewById(R.id.Schedule_Add_Book_Choice_BookName);
                Schedule_Add_Book_Choice_Semester = v.findViewById(R.id.Schedule_Add_Book_Choice_Semester);


                // The request carries no parameters. The list view gets an adapter only when the
                // reply arrives, so it shows nothing until then.
                Post post = new Post();
                post.post("Study/Get_Book_List.php", new PostHanddler() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        try {
                            // Expects a BookData array. A missing array, or an entry lacking any
                            // of the six fields, throws JSONException, which is printed; rows
                            // parsed before the failing entry stay shown.
                            JSONArray jsonArray = result.getJSONArray("BookData");
                            int size = jsonArray.length();
                            mBookList = new ArrayList<>();
                            for (int i = 0; i < size; i++){
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                String BookCode = object.getString("BookCode");
                                String Grade = object.getString("Grade");
                                String Semester = object.getString("Semester");
                                String BookName = object.getString("BookName");
                                String BookLevel = object.getString("BookLevel");
                                String BookType = object.getString("BookType");
                                // The constructor takes the type before the name and level, which
                                // is a different order from the getString calls above.
                                mBookList.add(new Schedule_Add_Book_List_Item(BookCode, Grade, Semester, BookType, BookName, BookLevel));
                                mBookAdapter = new Schedule_Add_Book_ListAdapter(mContext, mBookList);
                                Schedule_Add_Book_ListView.setAdapter(mBookAdapter);
                                Schedule_Add_Book_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                        // The position indexes mBookList, the same list the
                                        // adapter shows, so the stored fields match the tapped
                                        // row.
                                        Schedule_Add_Book_List_Item item = mBookList.get(position);
                                        mBookCode = item.getBookCode();

                                        mGrade = item.getGrade();
                                        mSemester = item.getSemester();
                                        mBookName = item.getBookName();
                                        mBookLevel = item.getBookLevel();
                                        mBookType = item.getBookType();


                                        /** -- 교재 선택 안내 -- GONE 교재 정보입니다.*/
                                        showChoosenLayout.setVisibility(View.VISIBLE);
                                        Schedule_Add_Book_Choice_Grade.setText(item.getGrade());
                                        Schedule_Add_Book_Choice_BookLevel.setText(item.getBookLevel());
                                        Schedule_Add_Book_Choice_BookName.setText(
                                                item.getBookName()
                                                        .concat(" - ")
                                                        .concat(item.getBookType())
                                        );
                                        Schedule_Add_Book_Choice_Semester.setText(item.getSemester());

                                        // The next button's text turns black once a choice exists.
                                        nextBtn.setTextColor(Color.parseColor("#000000"));
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 1 :
                v = mInflater.inflate(R.layout.schedule_add_date, null);
                sendBtn = v.findViewById(R.id.Schedule_Add_Next_Btn_2);
                sendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The book is checked again because the pager can be swiped to page 1
                        // without using page 0's button.
                        if (mBookCode != null) {
                            // The chosen book and dates go to the schedule, which adds the row
                            // and sends it.
                            mBook.setScheduleResult(mBookCode, mGrade, mSemester, mBookName, mBookLevel, mBookType, mStartDate, mEndDate);
                            d.dismiss();
                        } else {
                            Toast.makeText(mContext, "교재를 선택해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Schedule_Add_Date_Choice_Calendar = v.findViewById(R.id.Schedule_Add_Date_Choice_Calendar);
                Schedule_Add_Date_Choice_Gap = v.findViewById(R.id.Schedule_Add_Date_Choice_Term);

                Schedule_Add_StartDate = v.findViewById(R.id.Schedule_Add_StartDate);
                Schedule_Add_EndDate = v.findViewById(R.id.Schedule_Add_EndDate);

                // DatePicker months run 0 to 11, hence the +1 before formatting. The end date is
                // also seeded from the start picker, so both start out equal and the range begins
                // at 0 days.
                mStartDate = getDateString(Schedule_Add_StartDate.getYear(),
                                        Schedule_Add_StartDate.getMonth()+1,
                                        Schedule_Add_StartDate.getDayOfMonth());
                mEndDate = getDateString(Schedule_Add_StartDate.getYear(),
                        Schedule_Add_StartDate.getMonth()+1,
                        Schedule_Add_StartDate.getDayOfMonth());


                Schedule_Add_Date_Choice_Calendar.setText(getCompleteDate());

                // init keeps the picker's current date and only attaches the listener; the
                // listener then keeps start no later than end.
                Schedule_Add_StartDate.init(
                        Schedule_Add_StartDate.getYear(),
                        Schedule_Add_StartDate.getMonth(),
                        Schedule_Add_StartDate.getDayOfMonth(),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                monthOfYear += 1;

                                // Zero padding makes yyyyMMdd strings compare correctly as
                                // integers, e.g. 20200307 > 20200215. A start after the end is
                                // refused, and the picker is put back on the last accepted start,
                                // with its month turned back to 0-based.
                                if (Integer.valueOf(getDateString(year, monthOfYear, dayOfMonth)) > Integer.valueOf(mEndDate)){
                                    //종료 날짜까지 넘어갔을 시
                                    Toast.makeText(mContext, "시작 일이 더 앞설 수 없습니다.", Toast.LENGTH_SHORT).show();
                                    view.updateDate(
                                            Integer.valueOf(mStartDate.substring(0, 4)),
                                            Integer.valueOf(mStartDate.substring(4, 6)) - 1,
                                            Integer.valueOf(mStartDate.substring(6, 8))
                                    );
                                } else {
                                    //조건 만족
                                    mStartDate = getDateString(year, monthOfYear, dayOfMonth);

                                    // After each accepted change, both the range text and the day
                                    // count are redrawn from the stored strings.
                                    Schedule_Add_Date_Choice_Calendar.setText(getCompleteDate());
                                    Schedule_Add_Date_Choice_Gap.setText(getDateGap());
                                }
                            }
                        }
                );




                Schedule_Add_EndDate.init(
                        Schedule_Add_EndDate.getYear(),
                        Schedule_Add_EndDate.getMonth(),
                        Schedule_Add_EndDate.getDayOfMonth(),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                monthOfYear += 1;

                                // This mirrors the start check. An end before the start is refused
                                // and the picker returns to the last accepted end; an end equal to
                                // the start passes.
                                if (Integer.valueOf(getDateString(year, monthOfYear, dayOfMonth)) < Integer.valueOf(mStartDate)){
                                    //시작 날짜보다 작을 때,
                                    Toast.makeText(mContext, "시작 일이 더 앞설 수 없습니다.", Toast.LENGTH_SHORT).show();
                                    view.updateDate(
                                            Integer.valueOf(mEndDate.substring(0, 4)),
                                            Integer.valueOf(mEndDate.substring(4, 6))-1,
                                            Integer.valueOf(mEndDate.substring(6, 8))
                                    );
                                } else {
                                    mEndDate = getDateString(year, monthOfYear, dayOfMonth);
                                    Schedule_Add_Date_Choice_Calendar.setText(getCompleteDate());
                                    Schedule_Add_Date_Choice_Gap.setText(getDateGap());
                                }
                            }
                        }
                );

                break;
        }


        // The page built above is attached and returned as the key that isViewFromObject matches.
        container.addView(v);
        return v;
    }


    /**
     * Zero-pads month and day to two digits and joins them after the year, e.g. (2020, 3, 7) gives
     * "20200307". The month must already be 1-based.
     */
    private String getDateString(int year, int month, int date){
        String month_str = month < 10 ? "0".concat(String.valueOf(month)) : String.valueOf(month);
        String date_str = date < 10 ? "0".concat(String.valueOf(date)) : String.valueOf(date);

        return String.valueOf(year).concat(month_str).concat(date_str);
    }
    /**
     * Reads characters 4 to 6 and 6 to 8 of each stored date, so both must be full eight-digit
     * strings.
     */
    private String getCompleteDate(){
        //YYYYMMDD _ 20200101 ~ 20200115 ---> 01-01 ~ 01-15
        return mStartDate.substring(4, 6).concat("-").concat(mStartDate.substring(6, 8))
                .concat(" ~ ")
                .concat(mEndDate.substring(4,6).concat("-").concat(mEndDate.substring(6, 8)));
    }
    /**
     * Appends the Korean day unit to the count, e.g. a 14-day range shows as "14일".
     */
    private String getDateGap(){
        String DateGap = String.valueOf(getDiffDayCount(mStartDate, mEndDate));
        DateGap = DateGap.concat("일");

        return DateGap;
    }
    private int getDiffDayCount(String startDate, String endDate) {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");
        // Parsing both dates in UTC keeps every day exactly 86,400,000 ms long, so no
        // daylight-saving shift can lose a day in the division; 20200101 to 20200115 gives 14.
        sdFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 날짜 타입, Date타입으로 변환
        long diffDays = 0;
        Date teDate, stDate;
        try {
            teDate = sdFormat.parse(endDate);
            stDate = sdFormat.parse(startDate);

            long diff = teDate.getTime() - stDate.getTime();
            diffDays = diff / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            // Any parse failure yields 0 instead of an error.
            return 0;
        }
        return (int) diffDays;
    }
}

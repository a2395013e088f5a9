/*
 * Supplies the single page of the add-book dialog. It fetches the class's book list from the
 * server, lets the user pick one row, and passes the pick to Problem_Book_Choice_Add. The fetch
 * reply fills two parallel lists, one of items and one of school types, and their shared index
 * ties a clicked row to its school type. A row click stores the choice in the m-prefixed fields,
 * and the next button reads those fields, so nothing is sent until a row is clicked. Private
 * helpers turn yyyyMMdd strings into a date label and a day count.
 */
package iclass.mathflat.parent.student.study.problem.book;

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
import iclass.mathflat.parent.student.manage.schedule.Schedule_Add_Book_ListAdapter;
import iclass.mathflat.parent.student.manage.schedule.Schedule_Add_Book_List_Item;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Problem_Book_Choice_Add_PagerAdapter extends PagerAdapter {
    Problem_Book_Choice_Add Problem_Book_Choice_Add ;
    Context mContext;
    Dialog d;
    ViewPager schedulePager;
    LayoutInflater mInflater;

    PreferenceUser mPref;

    LinearLayout showChoosenLayout;

    Button nextBtn, sendBtn;
    TextView Schedule_Add_Book_Choice_Grade, Schedule_Add_Book_Choice_BookLevel,
            Schedule_Add_Book_Choice_BookName, Schedule_Add_Book_Choice_Semester,
            Schedule_Add_Date_Choice_Calendar, Schedule_Add_Date_Choice_Gap;
    DatePicker Schedule_Add_StartDate, Schedule_Add_EndDate;
    View v;
    ListView Schedule_Add_Book_ListView;
    Schedule_Add_Book_ListAdapter mBookAdapter;
    ArrayList<Schedule_Add_Book_List_Item> mBookList;
    ArrayList<String> mSchoolTypeList;
    /**
     * These fields hold the selected book and date range; a row click fills them and the next
     * button reads them. mBookCode also serves as the flag that a book is selected.
     */
    String mSchoolType, mBookCode, mGrade, mSemester, mBookName, mBookLevel, mBookType, mStartDate, mEndDate;
    public Problem_Book_Choice_Add_PagerAdapter(Problem_Book_Choice_Add Problem_Book_Choice_Add , Dialog d, ViewPager schedulePager) {
        this.Problem_Book_Choice_Add  = Problem_Book_Choice_Add;
        this.d = d;
        this.schedulePager = schedulePager;
        // Preferences use the owner's context, since no container context exists until
        // instantiateItem.
        mPref = new PreferenceUser(Problem_Book_Choice_Add.mContext);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Page views are inflated with the container's context.
        mContext = container.getContext();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only page 0 is built here, matching a getCount of 1.
        if (position == 0) {
            v = mInflater.inflate(R.layout.schedule_add_book, null);
            Schedule_Add_Book_ListView = (ListView) v.findViewById(R.id.Schedule_Add_Book_ListView);
            nextBtn = (Button) v.findViewById(R.id.Schedule_Add_Next_Btn_1);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mBookCode stays null until a row is clicked, so a press with no selection
                    // only shows a toast.
                    if (mBookCode != null) {
                        // The range is fixed at 20160101 to 20300101 instead of coming from a
                        // picker.
                        Problem_Book_Choice_Add.setScheduleResult(mSchoolType, mBookCode, mGrade, mSemester, mBookName, mBookLevel, mBookType, "20160101", "20300101");
                        // Dialog d closes only after the owner has added the book.
                        d.dismiss();
                    } else {
                        Toast.makeText(mContext, "교재를 선택해주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            showChoosenLayout = (LinearLayout) v.findViewById(R.id.Schedule_Add_Book_Choice_Layout);

            Schedule_Add_Book_Choice_Grade = (TextView) v.findViewById(R.id.Schedule_Add_Book_Choice_Grade);
            Schedule_Add_Book_Choice_BookLevel = (TextView) v.findViewById(R.id.Schedule_Add_Book_Choice_BookLevel);
            Schedule_Add_Book_Choice_BookName = (TextView) v.findViewById(R.id.Schedule_Add_Book_Choice_BookName);
            Schedule_Add_Book_Choice_Semester = (TextView) v.findViewById(R.id.Schedule_Add_Book_Choice_Semester);

            Post post = new Post();
            // The book list is requested for the class ID stored in preferences.
            post.put("ClassID", mPref.getClassID());
            post.post("Study/Get_Book_List.php", new PostHanddler() {
                @Override
                public void onSuccess(JSONObject result) {
                    super.onSuccess(result);

                    // The reply arrives asynchronously; if the owner or its activity is gone, the
                    // reply is dropped.
                    if (Problem_Book_Choice_Add == null || Problem_Book_Choice_Add.mActivity == null) return;

                    try {
                        JSONArray array = result.getJSONArray("BookData");
                        int length = array.length();
                        // Both lists are rebuilt on each reply, so a later reply replaces the
                        // earlier rows instead of adding to them.
                        mBookList = new ArrayList<Schedule_Add_Book_List_Item>();
                        mSchoolTypeList = new ArrayList<String>();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            // School type goes into its own list at the same index as the item,
                            // since the item is built without it.
                            mSchoolTypeList.add(obj.getString("SchoolType"));
                            String BookCode = obj.getString("BookCode");
                            String Grade = obj.getString("Grade");
                            String Semester = obj.getString("Semester");
                            String BookName = obj.getString("BookName");
                            String BookLevel = obj.getString("BookLevel");
                            String BookType = obj.getString("BookType");
                            mBookList.add(new Schedule_Add_Book_List_Item(BookCode, Grade, Semester, BookType, BookName, BookLevel));
                            mBookAdapter = new Schedule_Add_Book_ListAdapter(mContext, mBookList);
                            Schedule_Add_Book_ListView.setAdapter(mBookAdapter);
                            Schedule_Add_Book_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    // position indexes mBookList and mSchoolTypeList.
                                    Schedule_Add_Book_List_Item selectedItem = mBookList.get(position);
                                    mSchoolType = mSchoolTypeList.get(position);
                                    mBookCode = selectedItem.getBookCode();
                                    mGrade = selectedItem.getGrade();
                                    mSemester = selectedItem.getSemester();
                                    mBookName = selectedItem.getBookName();
                                    mBookLevel = selectedItem.getBookLevel();
                                    mBookType = selectedItem.getBookType();

                                    // Showing the summary layout and darkening the next button's
                                    // text signal that a book is now selected.
                                    showChoosenLayout.setVisibility(View.VISIBLE);
                                    Schedule_Add_Book_Choice_Grade.setText(selectedItem.getGrade());
                                    Schedule_Add_Book_Choice_BookLevel.setText(selectedItem.getBookLevel());
                                    Schedule_Add_Book_Choice_BookName.setText(selectedItem.getBookName().concat(" - ").concat(selectedItem.getBookType()));
                                    Schedule_Add_Book_Choice_Semester.setText(selectedItem.getSemester());
                                    nextBtn.setTextColor(Color.parseColor("#333333"));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed reply leaves the lists holding the entries parsed before the
                        // error, and the current selection is unchanged.
                        e.printStackTrace();
                    }
                }
            });
        }
        // The view is both added and returned, because isViewFromObject matches pages by identity.
        container.addView(v);

        return v;
    }

    /**
     * Zero-pads month and day into yyyyMMdd, so (2016, 3, 7) gives 20160307. The month is used as
     * given, so callers must already count it from 1.
     */
    private String getDateString(int year, int monthOfYear, int dayOfMonth) {
        String monthString = (monthOfYear < 10) ? "0".concat(String.valueOf(monthOfYear)) : String.valueOf(monthOfYear);
        String dayString = (dayOfMonth < 10) ? "0".concat(String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth);
        return String.valueOf(year).concat(monthString).concat(dayString);
    }

    private String getCompleteDate() {
        // Cuts MM-dd out of both yyyyMMdd fields: 20160307 and 20160412 give 03-07 ~ 04-12. Both
        // fields must hold at least 8 characters.
        return mStartDate.substring(4, 6).concat("-").concat(mStartDate.substring(6, 8)).concat(" ~ ").concat(mEndDate.substring(4, 6).concat("-").concat(mEndDate.substring(6, 8)));
    }

    private String getDateGap() {
        // The day count plus the Korean day unit; the range above gives 36.
        return String.valueOf(getDiffDayCount(mStartDate, mEndDate)).concat("일");
    }

    private int getDiffDayCount(String startDate, String endDate) {
        int diffDay = 0;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Parsing in UTC makes every day exactly 24 hours long, so the millisecond difference
        // divides into whole days.
        formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        java.util.Date date_start = null, date_end = null;

        try {
            date_start = formatter.parse(startDate);
            date_end = formatter.parse(endDate);
            long diff = date_end.getTime() - date_start.getTime();

            // Converts milliseconds to days with truncation: 20160101 to 20160201 gives 31. An end
            // date before the start gives a negative count.
            diffDay = (int) (diff / 1000L / 60L / 60L / 24L);
        } catch (Exception e) {
            // Any parse error or null input gives 0.
            diffDay = 0;
        }


        return diffDay;
    }

    @Override
    public int getCount() {
        // One page only, so the pager never asks for position 1.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist for positions 0 and 1; any other position gets null.
        switch (position) {
            case 0:
                return "1) ";
            case 1:
                return "2) ";
        }
        return null;
    }
}

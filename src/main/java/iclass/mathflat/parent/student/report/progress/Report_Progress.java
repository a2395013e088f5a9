/*
 * Builds a three-tab progress screen from six months of answer records for the student ID stored
 * in PreferenceUser. onCreateView reads the ID, school type and current month, and links the tabs
 * to the list so each one moves the other. init then requests the records and tallies them into
 * one CategoryItem per month in a background task. onPostExecute turns those tallies into monthly
 * scores, and setGraph hands everything to the chart adapter. mDateList and mUnitItem are rebuilt
 * together by setDateList and must stay in step, because both passes walk the months by list
 * index.
 */
package iclass.mathflat.parent.student.report.progress;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import iclass.mathflat.parent.student.widget.MCare_TapHost;

import iclass.mathflat.parent.student.R;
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

public class Report_Progress extends BaseFragment {

    View v;
    LayoutInflater mInflater;
    Context mContext;
    PreferenceUser mPref;

    /**
     * Recreated as an empty list at the start of each background parse and passed as is to the
     * chart adapter.
     */
    public ArrayList<Result_Unit_ChapterTable_Item> mChapterUnitList;

    //DB 관련 변수
    String mStudentID;
    String mSchoolType;

    //변수 선언 - 날짜 관련
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSemester; //1 : 상반기, 2 : 하반기

    /**
     * Maps each YYYYMM key of mDateList to that month's tallies; setDateList replaces the map, so
     * counts from an earlier load are dropped.
     */
    HashMap<String, CategoryItem> mUnitItem;
    String mLoadDate; // "올바르게" 날짜 가져오기 위한 변수.
    /**
     * Index 0 is the load month and index DATE_SIZE the oldest; the request range and both
     * per-month passes read the months by this index.
     */
    ArrayList<String> mDateList; //지난 종합 성취도 현황에서 동적으로 그래프 표시를 위해서

    HashMap<String, AverageCreditItem> mAverageCreditList;

    Report_Progress_Chart_ListAdapter mChartListAdapter;

    /**
     * mDateList.get(DATE_SIZE) is read as the oldest month, so the list must hold DATE_SIZE + 1
     * entries.
     */
    int DATE_SIZE = 5;  //조회할 이전 개월 수 (현재 월 포함 6개월)

    String[] TITLE = new String[]{"종합 월별 프로그레스", "내용 영역 프로그레스", "행동 영역 프로그레스"};

    private MCare_TapHost tabHost;

    ListView Report_Progress_ListView;

    //탭으로 통합해서 표시하기
    int mCurrentVisibleItem = 0;
    /**
     * True except briefly inside onScroll; while it is false, a tab change is treated as caused by
     * scrolling and does not move the list.
     */
    boolean isTabClicked = true;
    /**
     * Set when a tab click moves the list, so the next onScroll that sees a new top row clears it
     * instead of switching the tab again.
     */
    boolean scrollLock = false;

    //종합 월별 프로그레스 관련 변수
    static int MINIMUM_POINT = 20;					//최소 점수

    /**
     * Fills mDateList with LoadDate followed by DATE_SIZE earlier months as YYYYMM strings, newest
     * first, and gives each month a fresh CategoryItem. The calendar is seeded from mLoadDate
     * rather than from the parameter, so both must name the same month, as init ensures.
     */
    private void setDateList(String LoadDate) {
        mUnitItem = new HashMap<>();

        mDateList = new ArrayList<>();
        mDateList.add(LoadDate);

        Calendar ca = Calendar.getInstance(Locale.KOREA);
        ca.set(Calendar.YEAR, Integer.valueOf(mLoadDate.substring(0, 4)));
        // Only year and month are set; Calendar.MONTH is zero-based, hence the - 1.
        ca.set(Calendar.MONTH, Integer.valueOf(mLoadDate.substring(4, 6)) - 1);

        String LoadMonth;
        for (int i = 0; i < DATE_SIZE; i++) {
            // Stepping back with add rolls over the year: starting from month 02, the loop yields
            // 01, then 12, 11, 10 and 09 of the previous year.
            ca.add(Calendar.MONTH, -1);
            LoadMonth = String.valueOf(ca.get(Calendar.YEAR));
            // Pads single-digit months with a leading zero so every key is six characters, e.g.
            // month 3 becomes ...03, matching the keys getLoadDate builds.
            LoadMonth = (ca.get(Calendar.MONTH) + 1) < 10 ? LoadMonth + "0" : LoadMonth;
            LoadMonth += String.valueOf(ca.get(Calendar.MONTH) + 1);

            mDateList.add(LoadMonth);
        }

        for (int i = 0; i < mDateList.size(); i++) {
            mUnitItem.put(mDateList.get(i), new CategoryItem());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mContext = getActivity().getBaseContext();
        mUnitItem = new HashMap<>();
        mDateList = new ArrayList<>();

        mPref = new PreferenceUser(mContext);
        mStudentID = mPref.getStudentID();
        mSchoolType = mPref.getSchoolType();

        Calendar ca = Calendar.getInstance(Locale.KOREA);
        mSelectedYear = ca.get(ca.YEAR);
        mSelectedMonth = ca.get(ca.MONTH) + 1;

        //현재 월에 따라 학기 설정
        if ((ca.get(ca.MONTH) + 1) >= 7) {
            mSemester = 2;
        } else {
            mSemester = 1;
        }

        // mSelectedYear and mSelectedMonth must be set before this call, since getLoadDate builds
        // the key from them.
        mLoadDate = getLoadDate();

        v = inflater.inflate(R.layout.report_progress, null);

        tabHost = (MCare_TapHost) v.findViewById(android.R.id.tabhost);
        // setup must run before addTab when the TabHost comes from a layout rather than from a
        // TabActivity.
        tabHost.setup();

        // The three specs must stay in TITLE order, because the tab index is also used as the list
        // position.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(TITLE[0]).setContent(
                new TabFactory(mContext)));

        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(TITLE[1]).setContent(
                new TabFactory(mContext)));

        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(TITLE[2]).setContent(
                new TabFactory(mContext)));

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) tabHost.getTabWidget().getChildAt(i);
            // Child 1 of each tab indicator layout is taken to be its label TextView; the cast
            // fails if the indicator layout is different.
            TextView tv = (TextView) ll.getChildAt(1);
            tv.setTextColor(Color.parseColor("#999999"));
        }

        //기본으로 첫번째 탭에 대한 색상 지정
        TextView tv = (TextView) ((LinearLayout) tabHost.getTabWidget().getChildAt(
                0)).getChildAt(1);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                //스크롤이 아닌 탭 선택으로 바뀐 경우 해당 항목으로 리스트 이동
                if (isTabClicked) {
                    // Locks the scroll listener so the list movement caused by setSelection
                    // doesn't switch the tab a second time.
                    scrollLock = true;
                    // Tab index doubles as list position: selecting tab i scrolls row i to the
                    // top.
                    Report_Progress_ListView.setSelection(tabHost.getCurrentTab());
                }
                isTabClicked = true;

                TextView tv = (TextView) ((LinearLayout) tabHost.getTabWidget().getChildAt(
                        tabHost.getCurrentTab())).getChildAt(1);

                // All labels are reset to the inactive grey first and the current one is then set
                // to the dark color, so exactly one tab is highlighted.
                for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                    TextView tabTv = (TextView) ((LinearLayout) tabHost.getTabWidget().getChildAt(
                            i)).getChildAt(1);
                    tabTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                    tabTv.setTextColor(Color.parseColor("#999999"));
                }

                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            }
        });

        Report_Progress_ListView = (ListView) v.findViewById(R.id.Report_Progress_ListView);
        Report_Progress_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Acts only when the top row actually changes, since onScroll fires repeatedly
                // during a single scroll.
                if (mCurrentVisibleItem != firstVisibleItem) {
                    // While this is false, onTabChanged, if it is called from setCurrentTab below,
                    // skips setSelection, so the tab follows the list without pushing the list
                    // back.
                    isTabClicked = false;

                    if (scrollLock == false) { // Tab 클릭 후에는 즉시 화면 갱신 되면 안됨
                        // Row i at the top selects tab i.
                        tabHost.setCurrentTab(firstVisibleItem);
                    } else {
                        // The first top-row change after a tab click comes from the click's own
                        // setSelection, so it only releases the lock.
                        scrollLock = false;
                    }

                    mCurrentVisibleItem = firstVisibleItem;
                    isTabClicked = true;
                }
            }
        });

        // init starts the network load; the list stays empty until its callback reaches setGraph.
        init();
        return v;
    }

    /**
     * Builds the YYYYMM key from mSelectedYear and mSelectedMonth: month 7 gives the year followed
     * by 07, and month 11 gives the year followed by 11.
     */
    private String getLoadDate() {
        String LoadDate = String.valueOf(mSelectedYear);

        LoadDate = mSelectedMonth < 10 ? LoadDate + "0" : LoadDate;
        LoadDate = LoadDate + String.valueOf(mSelectedMonth);

        return LoadDate;
    }

    private void init() {

        // Must run before the request is built, because the request reads its range from
        // mDateList.
        setDateList(mLoadDate);

        Log.i(getClass().toString(), "LoadDate : " + mLoadDate);

        Post post = new Post();
        post.put("StudentID", mStudentID);
        // 검색 기간 설정
        post.put("YearMonth", mDateList.get(0));
        // Index DATE_SIZE is the oldest month, so the request spans from the load month back to
        // five months before it.
        post.put("YearMonth_Edge", mDateList.get(DATE_SIZE));

        // onSuccess only starts the background task; the parsing happens off the main thread.
        post.post("Study/Report/Get_Report_Unit_Progress_Data2.php", new PostHanddler() {
            @Override
            public void onSuccess(final JSONObject result) {
                try {

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {

                                mChapterUnitList = new ArrayList<>();

                                // data holds a JSON array encoded as a string; a malformed value
                                // throws JSONException, which is only logged, and onPostExecute
                                // still runs with whatever was tallied up to that point.
                                JSONArray arr = new JSONArray(result.getString("data"));

                                // temp caches the current month's CategoryItem; prevMonth starts
                                // with no month, so the first row always looks its month up.
                                String prevMonth = "";
                                CategoryItem temp = null;
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jObj = arr.getJSONObject(i);

                                    // result 1 adds to the correct tallies; every row, whatever
                                    // its result, also adds to the totals further down.
                                    int result = jObj.getInt("result");
                                    // categoryUnit indexes one of six content areas, 0 to 5; that
                                    // area's correct count sits at this index and its total at
                                    // index + 6.
                                    int categoryUnit = jObj.getInt("categoryUnit");
                                    // categoryBehavior packs four behavior points as decimal
                                    // digits: the thousands digit goes to area 0 and the units
                                    // digit to area 3.
                                    int categoryBehavior = jObj.getInt("categoryBehavior");

                                    String YearMonth = jObj.getString("YearMonth");

                                    // The month is looked up only when it changes, so grouping
                                    // rows by month saves lookups, but rows in any order give the
                                    // same tallies.
                                    if (!prevMonth.equals(YearMonth)) {
                                        // A month outside mDateList gives null here; the next
                                        // tally then throws NullPointerException, which ends the
                                        // whole parse and skips the rate pass.
                                        temp = mUnitItem.get(YearMonth);
                                        prevMonth = YearMonth;
                                    }

                                    if (result == 1) {
                                        try {
                                            temp.mCategoryUnit[categoryUnit]++;
                                            int behaviorPoint = categoryBehavior;
                                            // Peels digits from the right: for 1021, index 3 gains
                                            // 1, index 2 gains 2, index 1 gains 0 and index 0
                                            // gains 1.
                                            for (int j = 3; j >= 0; j--) {
                                                temp.mCategoryBehavior[j] += (behaviorPoint % 10);
                                                behaviorPoint = behaviorPoint / 10;
                                            }
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                    }

                                    try {
                                        // Every row counts toward its area's total, correct ones
                                        // included, so a correct count can never exceed its total.
                                        temp.mCategoryUnit[categoryUnit + 6]++;
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        return null;
                                    }

                                    int behaviorPoint = categoryBehavior;
                                    for (int j = 3; j >= 0; j--) {
                                        // The same digit split fills [4..7] with point sums over
                                        // all answers, while [8..11] counts the answers whose
                                        // digit is nonzero; 1021 adds one count each to indexes 8,
                                        // 10 and 11.
                                        temp.mCategoryBehavior[j + 4] += (behaviorPoint % 10);
                                        if ((behaviorPoint % 10) != 0) {
                                            temp.mCategoryBehavior[j + 8]++;
                                        }
                                        behaviorPoint = behaviorPoint / 10;
                                    }
                                }

                                //정답률 계산
                                for (int i = 0; i < mUnitItem.size(); i++) {
                                    // mUnitItem.size() equals mDateList.size() because setDateList
                                    // gives each listed month its own key, so every item here is
                                    // non-null.
                                    CategoryItem item = mUnitItem.get(mDateList.get(i));

                                    //내용 영역 정답률
                                    for (int j = 5; j >= 0; j--) {
                                        // An area with fewer than 10 answers gets a rate of -1,
                                        // which the averages later leave out; the threshold also
                                        // keeps the divisor at least 10.
                                        if (item.mCategoryUnit[j + 6] < 10) {
                                            item.mCategoryUnitResult[j] = -1;
                                        } else {
                                            // Integer division on the int counts truncates before
                                            // the result is stored in the double: 7 correct of 12
                                            // gives 700 / 12 = 58.
                                            item.mCategoryUnitResult[j] = item.mCategoryUnit[j] * 100 / item.mCategoryUnit[j + 6];

                                            if (item.mCategoryUnitResult[j] > 100) {
                                                item.mCategoryUnitResult[j] = item.mCategoryUnit[j] * 100 / item.mCategoryUnit[j + 6];
                                            }

                                            Log.i(getClass().toString(), "1 맞은 개수 : " + item.mCategoryUnit[j]);
                                            Log.i(getClass().toString(), "1 문제 수 : " + item.mCategoryUnit[j + 6]);
                                            Log.i(getClass().toString(), "1 정답률 : " + item.mCategoryUnitResult[j]);
                                        }
                                    }

                                    //행동 영역 정답률
                                    for (int j = 3; j >= 0; j--) {
                                        // The threshold counts answers with a nonzero digit in
                                        // [8..11], while the rate divides the point sums in
                                        // [4..7]; a count of 10 or more means a sum of at least
                                        // 10, so the divisor is never zero.
                                        if (item.mCategoryBehavior[j + 8] < 10) {
                                            item.mCategoryBehaviorResult[j] = -1;
                                        } else {
                                            // Points on correct answers over all points,
                                            // truncated: 45 of 60 points gives 4500 / 60 = 75.
                                            item.mCategoryBehaviorResult[j] = item.mCategoryBehavior[j] * 100 / item.mCategoryBehavior[j + 4];

                                            if (item.mCategoryBehaviorResult[j] > 100) {
                                                item.mCategoryBehaviorResult[j] = item.mCategoryBehavior[j] * 100 / item.mCategoryBehavior[j + 4];
                                            }

                                            Log.i(getClass().toString(), "2 맞은 개수 : " + item.mCategoryBehavior[j]);
                                            Log.i(getClass().toString(), "2 문제 수 : " + item.mCategoryBehavior[j + 4]);
                                            Log.i(getClass().toString(), "2 정답률 : " + item.mCategoryBehaviorResult[j]);
                                        }
                                    }
                                }
                            } catch (JSONException j) {
                                j.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            int siz = 0;
                            double sum;

                            for (int i = 0; i < mUnitItem.size(); i++) {
                                CategoryItem item = mUnitItem.get(mDateList.get(i));

                                sum = 0;
                                siz = 0;
                                for (int j = 0; j <= 5; j++) {
                                    // Both -1 (too few answers) and 0 are left out, so an area
                                    // with no correct answers doesn't lower the average.
                                    if (item.mCategoryUnitResult[j] != -1 && item.mCategoryUnitResult[j] != 0) {
                                        sum += item.mCategoryUnitResult[j];
                                        siz++;
                                    }
                                }
                                // With no qualifying area, siz is 0 and sum / siz is 0.0 / 0,
                                // which is NaN; the int cast turns NaN into 0.
                                item.mTotal[0] = (int) (sum / siz);

                                sum = 0;
                                siz = 0;
                                for (int j = 0; j <= 3; j++) {
                                    if (item.mCategoryBehaviorResult[j] != -1 && item.mCategoryBehaviorResult[j] != 0) {
                                        sum += item.mCategoryBehaviorResult[j];
                                        siz++;
                                    }
                                }
                                item.mTotal[1] = (int) (sum / siz);
                                // Integer math keeps the score between 20 and 100: areas at 75 and
                                // 50 give 20 + 30 + 20 = 70, and two zeros give 20.
                                item.mTotal[2] = MINIMUM_POINT + (item.mTotal[0] * 40 / 100) + (item.mTotal[1] * 40) / 100;
                                //종합 월별 프로그레스 = (내용 영역 × 0.4) + (행동 영역 × 0.4) + MINIMUM_POINT
                            }

                            // Runs on the main thread after every month has been scored, so the
                            // adapter receives finished totals.
                            setGraph();
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new adapter on each call; isE is 1 only when the stored school type equals "E", and
     * 0 otherwise.
     */
    private void setGraph() {
        int isE = 0;

        if (mSchoolType.equals("E")) {
            isE = 1;
        }

        mChartListAdapter = new Report_Progress_Chart_ListAdapter(mContext, mDateList, mUnitItem, DATE_SIZE, isE, TITLE, mChapterUnitList);
        Report_Progress_ListView.setAdapter(mChartListAdapter);
    }

    /**
     * Returns a multiplier from two average levels: my level's gain relative to the overall level,
     * scaled by 0.8 and added to 1, then clamped to the range 1 to 1.1. An overall 2.0 with mine
     * at 2.2 gives 0.1 * 0.8 + 1 = 1.08; mine at 3.0 gives 1.4, capped to 1.1; mine below the
     * overall level, or either average at 0 or less, gives 1.0.
     */
    public static double calculateExtraCredit(double Average_Level_All, double Average_Level_My) {
        double ExtraCredit = 1.0;
        double MaxCredit = 1.1;
        // 가산점 계산
        if (Average_Level_All > 0 && Average_Level_My > 0) {
            ExtraCredit = ((Average_Level_My - Average_Level_All) / Average_Level_All) * 0.8 + 1;
            if (ExtraCredit > MaxCredit) {
                ExtraCredit = MaxCredit;
            }
            if (ExtraCredit < 1) {
                ExtraCredit = 1;
            }
        }
        return ExtraCredit;
    }

    /**
     * Holds one month's own and overall averages with its extra-credit multiplier; the 1.0 default
     * is always replaced by the constructor argument.
     */
    class AverageCreditItem {
        String YearMonth;
        double Average_My;
        double Average_All;
        double ExtraCredit = 1.0;

        public AverageCreditItem(String year_month, double Average_My, double Average_All,
                                 double ExtraCredit) {
            this.YearMonth = year_month;
            this.Average_My = Average_My;
            this.Average_All = Average_All;
            this.ExtraCredit = ExtraCredit;
        }
    }

    /**
     * Gives each tab a blank view with zero minimum size, since what a tab shows is the list row
     * it selects.
     */
    class TabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}

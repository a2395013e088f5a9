/*
 * Shows a parent one student's problem-solving report for the current month, split by difficulty
 * level and set against rows from other months and against the average over all students.
 * onCreateView works out the year-month, reads the student's ID, school type, grade and name from
 * PreferenceUser, puts the month into three headings and calls loadReportData. loadReportData
 * posts a request, and its success callback fills two level-keyed maps and a set of student and
 * all-student totals held in fields, then calls setGraph. setGraph only reads that shared state to
 * build five charts, so it must run after the callback has filled every field and after rootView
 * has been inflated, because it finds each chart through rootView.
 */
package iclass.mathflat.parent.student.report.level;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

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

public class Report_Level extends BaseFragment
{
    /**
     * Year and 1-based month are taken from the calendar when the view is created, and mLoadDate
     * is built from the first two; mSemester is 2 from July onward and 1 before it.
     */
    private int mSelectedYear,mSelectedMonth,mSemester;
    LayoutInflater mInflater;
    View rootView;
    Context mContext;
    String mLoadDate;
    PreferenceUser mPref;
    private String mSchoolType;
    private int mGrade;
    BarChart mChart_Number,mChart_Average_Correct,mChart_Average_Level,mChart_Average_Number;
    LineChart mChart_Rate;
    HashMap<String, Report_Level_State_Item> mGraphHashData_Before;
    HashMap<String, Report_Level_State_Item> mGraphHashData;

    String mStudentID;
    /**
     * Five semi-transparent ARGB colors; setGraph reads mColors[0] for the current-month series
     * and mColors[1] for the other-month series and for this student's comparison bars.
     */
    private final int[] mColors = { Color.parseColor("#bbffc11c"),Color.parseColor("#bbf75709"),Color.parseColor("#99f70968"),Color.parseColor("#992890cc"),Color.parseColor("#99b7e32e")};

    private TextView Report_Level_Title_Number;
    private TextView Report_Level_Title_Rate;
    private TextView Report_Level_Average_MainTitle;
    /**
     * Problems answered per student across all students: the integer result of total answers
     * divided by mStudentCount. It keeps its previous value when the response reports zero
     * students.
     */
    int mAverageTotal = 0;
    int mStudentCount = 0;

    /**
     * All-student correct and incorrect answer counts, read from the response's AverageData
     * object.
     */
    int CorrectNumber=0;
    int InCorrectNumber=0;

    /**
     * All-student correct rate in whole percent, and average difficulty; AverageLevel becomes 2
     * when the response has no readable value for it.
     */
    float AverageRate = (float)0;
    float AverageLevel = 3;

    /**
     * These sums are cleared when each response arrives, then built up from that response's
     * current-month rows.
     */
    int mStudent_Correct = 0;
    int mStudent_Total = 0;
    int mStudent_Level_Total = 0;
    int mStudent_Level_Number = 0;

    float mStudent_CorrectRate = (float)0;
    float mStudent_Average_Level = 3;

    /**
     * Five difficulty labels from easiest to hardest, where index = ProblemLevel - 1. They are the
     * keys of both maps and also the x-axis labels of the per-level charts, so their order fixes
     * the chart order.
     */
    String[] levelStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base context is what PreferenceUser is built from below.
        mContext = getActivity().getBaseContext();
        mInflater = inflater;

        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March reads 2 and becomes 3.
        Calendar c = Calendar.getInstance(Locale.KOREA);
        mSelectedYear = c.get(Calendar.YEAR);
        mSelectedMonth = c.get(Calendar.MONTH) + 1;
        if(c.get(Calendar.MONTH) + 1 >= 7){
            mSemester = 2;
        }else{
            mSemester = 1;
        }
        // getLoadDate reads mSelectedYear and mSelectedMonth, so it has to run after both are set
        // above.
        mLoadDate = getLoadDate();


        mPref = new PreferenceUser(mContext);
        mStudentID = mPref.getStudentID();
        mSchoolType = mPref.getSchoolType();
        mGrade = mPref.getGrade();
        // Inflated without a parent; setGraph later finds every chart inside this rootView, so it
        // must exist before the response arrives.
        rootView = mInflater.inflate(R.layout.report_level, null);

        Report_Level_Title_Number = (TextView) rootView.findViewById(R.id.Report_Level_Title_Number);
        Report_Level_Title_Rate = (TextView) rootView.findViewById(R.id.Report_Level_Title_Rate);
        Report_Level_Average_MainTitle = (TextView) rootView.findViewById(R.id.Report_Level_Average_MainTitle);


        // The headings show only the month number taken from mSelectedMonth.
        Report_Level_Average_MainTitle.setText("학생 평균과 비교 (" + String.valueOf(mSelectedMonth) + "월)");
        Report_Level_Title_Number.setText("난이도별 풀어 본 문제 수 (" + String.valueOf(mSelectedMonth) + "월)");
        Report_Level_Title_Rate.setText("난이도별 정답률 (" + String.valueOf(mSelectedMonth) + "월)");


        // This only starts the request. The view is returned right away, and its charts get data
        // only when setGraph runs from the response callback.
        loadReportData();
        return rootView;
    }

    /**
     * Creates fresh maps, derives the pattern code and posts StudentID, YearMonth and
     * StartPatternCode; the onSuccess callback parses the reply into fields and maps and then
     * draws everything through setGraph.
     */
    void loadReportData(){
        levelStr = new String[5];
        levelStr[0] = "하";
        levelStr[1] = "중하";
        levelStr[2] = "중";
        levelStr[3] = "상";
        levelStr[4] =  "최상";

        // Every level label gets an item in both maps before parsing, so the loop below and
        // setGraph can call get(level) with no null check, as long as each level index lands on
        // one of the five labels.
        mGraphHashData = new HashMap<String, Report_Level_State_Item>();
        mGraphHashData_Before = new HashMap<String, Report_Level_State_Item>();

        for(int i=0;i<5;i++){
            mGraphHashData_Before.put(levelStr[i], new Report_Level_State_Item(levelStr[i]));
            mGraphHashData.put(levelStr[i], new Report_Level_State_Item(levelStr[i]));
        }

        // The code is a school digit (E gives 1, M gives 2, H gives 3), then the grade, then "0";
        // for example M with grade 2 gives "220". Any other school type is sent unchanged.
        String mStartPatternCode = mSchoolType;
        if (mSchoolType.equals("E")) {
            mStartPatternCode = "1" + String.valueOf(mGrade) + "0";
        }
        else if(mSchoolType.equals("M"))
        {
            mStartPatternCode = "2"+ String.valueOf(mGrade) + "0";
        }
        else if(mSchoolType.equals("H"))
        {
            mStartPatternCode = "3"+ String.valueOf(mGrade) + "0";
        }

        Post post = new Post();
        post.put("StudentID",mStudentID);
        post.put("YearMonth",mLoadDate);
        post.put("StartPatternCode",mStartPatternCode);
        post.post("Study/Report/Get_Report_Level.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject json) {
                try{
                    // The response needs a ReportLevel array and an AverageData object; if either
                    // is missing, a JSONException goes to the handler below, which logs it and
                    // draws no charts.
                    JSONArray levelData = json.getJSONArray("ReportLevel");
                    JSONObject aver = json.getJSONObject("AverageData");

                    mStudentCount = aver.getInt("StudentCount");
                    CorrectNumber = aver.getInt("CorrectNumber");
                    InCorrectNumber = aver.getInt("InCorrectNumber");
                    try{
                        // A nested try lets a missing or non-numeric AverageLevel fall back to 2
                        // without abandoning the rest of the parsing.
                        AverageLevel = (float)aver.getDouble("AverageLevel");
                    }catch(Exception e){
                        AverageLevel = 2;
                    }

                    if(mStudentCount != 0){
                        // Integer division truncates: 300 correct plus 100 incorrect across 8
                        // students gives 400 / 8 = 50 problems per student.
                        mAverageTotal = (CorrectNumber + InCorrectNumber) / mStudentCount;
                    }

                    if(mStudentCount != 0 && CorrectNumber+InCorrectNumber != 0){
                        // This is also integer arithmetic, truncated to a whole percent. A value
                        // of -1 marks the case with no students or no answers.
                        AverageRate = (CorrectNumber*100) / (CorrectNumber+InCorrectNumber);
                    }else{
                        AverageRate = -1;
                    }

                    mStudent_Correct = 0; mStudent_Total = 0;
                    mStudent_Level_Total = 0; mStudent_Level_Number = 0;
                    // mStudent_Average_Level restarts at 3, and that is the value charted when no
                    // current-month row has any problems.
                    mStudent_CorrectRate = (float)0; mStudent_Average_Level = 3;
                    for(int i=0;i<levelData.length();i++){
                        JSONObject item = levelData.getJSONObject(i);
                        String YearMonth = item.getString("YearMonth");
                        int ProblemLevel = item.getInt("ProblemLevel");
                        // ProblemLevel 1 to 5 maps to index 0 to 4, and zero or negative values
                        // are clamped to index 0. A value above 5 indexes past levelStr and throws
                        // ArrayIndexOutOfBoundsException, which the second handler below catches,
                        // so setGraph is not reached.
                        int realLevel = ProblemLevel-1;
                        if(realLevel < 0){
                            realLevel =0;
                        }
                        String Level = levelStr[realLevel];

                        int ProblemNumber = item.getInt("ProblemNumber");
                        int Correct = item.getInt("CorrectNumber");
                        int Modify = item.getInt("ModifyNumber");
                        int InCorrect = item.getInt("WrongNumber");

                        // Only rows whose YearMonth equals the load month feed the current map and
                        // the student's totals. Every other YearMonth goes to the before map, so
                        // the student's averages cover the current month alone.
                        if(YearMonth.equals(mLoadDate)){
                            // The row's problem, correct, modify and wrong counts are handed to
                            // that level's item, which setGraph later reads through
                            // getProblemNumber and getRate.
                            mGraphHashData.get(Level).setData(ProblemNumber, Correct, Modify, InCorrect);
                            mStudent_Total += ProblemNumber;
                            mStudent_Correct += Correct;

                            // The level is weighted by problem count so the average reflects how
                            // many problems were solved at each difficulty.
                            mStudent_Level_Total += (ProblemLevel * ProblemNumber);
                            mStudent_Level_Number += ProblemNumber;
                        }else{
                            mGraphHashData_Before.get(Level).setData(ProblemNumber, Correct, Modify, InCorrect);
                        }
                    }

                    if(mStudent_Level_Number != 0){
                        // Weighted mean difficulty: 10 problems at level 2 and 30 at level 4 give
                        // (20 + 120) / 40 = 3.5.
                        mStudent_Average_Level = (float) mStudent_Level_Total / mStudent_Level_Number;
                    }

                    if(mStudent_Total != 0){
                        // The division is done in int before the float assignment, so 29 correct
                        // out of 40 gives 2900 / 40 = 72, not 72.5.
                        mStudent_CorrectRate = (mStudent_Correct*100)/mStudent_Total;
                    }

                    // Reached only when every row parsed without an exception, so the charts never
                    // show partly parsed data from this response.
                    setGraph();


                }catch(JSONException e1){
                    e1.printStackTrace();
                    // Both handlers print the stack trace and report through Post.errorLog with
                    // the student ID; the charts keep whatever they showed before.
                    new Post().errorLog(mStudentID, e1, "State", "JSONException", true);
                }catch(ArrayIndexOutOfBoundsException e2){
                    e2.printStackTrace();
                    new Post().errorLog(mStudentID, e2, "State", "ArrayIndexOut", true);
                }
            }
        });


    }

    /**
     * Turns the fields and maps filled by the callback into chart data, then configures and fills
     * five charts. Three are single-bar comparisons of this student against all students (problem
     * count, average level, correct rate). One is a bar chart of problems per level, and one is a
     * line chart of correct rate per level; both show the current month against the other month.
     * Touch is turned off on every chart.
     */
    private void setGraph(){
        int color_1 = mColors[0];
        int color_2 = mColors[1];


        /*average*/
        ArrayList<BarEntry> Average_yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> Average_yVals2 = new ArrayList<BarEntry>();


        // BarEntry takes the value and then the x index. Each comparison chart has one x position,
        // index 0, matching its one-item label array. Set 1 holds the all-student value and set 2
        // holds this student's.
        Average_yVals2.add(new BarEntry(mStudent_Total,0));
        Average_yVals1.add(new BarEntry(mAverageTotal, 0));

        BarDataSet Average_set1 = new BarDataSet(Average_yVals1, "전체 학생 평균");
        BarDataSet Average_set2 = new BarDataSet(Average_yVals2, mPref.getStudentName() + " 학생 평균");
        Log.i(getClass().toString(), "정답률 " + mStudent_Total + "   " + mAverageTotal);


        Average_set1.setDrawValues(true);
        Average_set1.setColor(Color.parseColor("#777777"));
        Average_set1.setValueTextSize(15f);
        Average_set1.setValueTextColor(Color.parseColor("#333333"));
        // The formatter prints each value truncated to an int, so problem counts show as whole
        // numbers.
        Average_set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int)value);
            }
        });

        Average_set2.setDrawValues(true);
        Average_set2.setColor(color_2);
        Average_set2.setValueTextSize(15f);
        Average_set2.setValueTextColor(Color.parseColor("#333333"));
        Average_set2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int)value);
            }
        });

        ArrayList<BarDataSet> Average_dataSets = new ArrayList<BarDataSet>();
        Average_dataSets.add(Average_set1);
        Average_dataSets.add(Average_set2);

        String[] Average_xLabel = {"문제 수"};
        // The label array length must cover the x indices used by the entries; here one label
        // matches index 0.
        BarData Average_data = new BarData(Average_xLabel, Average_dataSets);
        Average_data.setValueTextSize(15f);

        /*Average_correct*/
        ArrayList<BarEntry> Average_Correct_yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> Average_Correct_yVals2 = new ArrayList<BarEntry>();

        // This student's rate is compared with AverageRate. Unlike the problem-count sets, these
        // two sets get no custom formatter.
        Average_Correct_yVals2.add(new BarEntry(mStudent_CorrectRate, 0));
        Average_Correct_yVals1.add(new BarEntry(AverageRate, 0));

        BarDataSet Average_Correct_set1 = new BarDataSet(Average_Correct_yVals1, "전체 학생 평균");
        BarDataSet Average_Correct_set2 = new BarDataSet(Average_Correct_yVals2, mPref.getStudentName() + " 학생 평균");
        Log.i(getClass().toString(), "정답률 " + mStudent_CorrectRate + "   " + AverageRate);

        Average_Correct_set1.setDrawValues(true);
        Average_Correct_set1.setColor(Color.parseColor("#777777"));
        Average_Correct_set1.setValueTextSize(15f);
        Average_Correct_set1.setValueTextColor(Color.parseColor("#333333"));

        Average_Correct_set2.setDrawValues(true);
        Average_Correct_set2.setColor(color_2);
        Average_Correct_set2.setValueTextSize(15f);
        Average_Correct_set2.setValueTextColor(Color.parseColor("#333333"));

        ArrayList<BarDataSet> Average_Correct_dataSets = new ArrayList<BarDataSet>();
        Average_Correct_dataSets.add(Average_Correct_set1);
        Average_Correct_dataSets.add(Average_Correct_set2);

        String[] Average_Correct_xLabel = {"정답률"};
        BarData Average_Correct_data = new BarData(Average_Correct_xLabel, Average_Correct_dataSets);
        Average_Correct_data.setValueTextSize(15f);

        /*Average_level*/
        ArrayList<BarEntry> Average_level_yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> Average_level_yVals2 = new ArrayList<BarEntry>();

        // This student's weighted mean difficulty is compared with AverageLevel on an axis fixed
        // at 0 to 5 below.
        Average_level_yVals2.add(new BarEntry(mStudent_Average_Level, 0));
        Average_level_yVals1.add(new BarEntry(AverageLevel, 0));
        Log.i(getClass().toString(), "정답률 " + mStudent_Average_Level + "   " + AverageLevel);

        BarDataSet Average_level_set1 = new BarDataSet(Average_level_yVals1, "전체 학생 전체 평균");
        BarDataSet Average_level_set2 = new BarDataSet(Average_level_yVals2, mPref.getStudentName() + " 학생 평균");

        Average_level_set1.setDrawValues(true);
        Average_level_set1.setColor(Color.parseColor("#777777"));
        Average_level_set1.setValueTextSize(15f);
        Average_level_set1.setValueTextColor(Color.parseColor("#333333"));

        Average_level_set2.setDrawValues(true);
        Average_level_set2.setColor(color_2);
        Average_level_set2.setValueTextSize(15f);
        Average_level_set2.setValueTextColor(Color.parseColor("#333333"));

        ArrayList<BarDataSet> Average_level_dataSets = new ArrayList<BarDataSet>();
        Average_level_dataSets.add(Average_level_set1);
        Average_level_dataSets.add(Average_level_set2);

        String[] Average_level_xLabel = {"난이도"};
        BarData Average_level_data = new BarData(Average_level_xLabel, Average_level_dataSets);
        Average_level_data.setValueTextSize(15f);
        Average_level_data.setValueTextColor(Color.BLACK);

        /**Level*/
        ArrayList<BarEntry> mEntry_Number_3 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> mEntry_Number_4 = new ArrayList<BarEntry>();

        ArrayList<Entry> mEntry_Number_1 = new ArrayList<Entry>();
        ArrayList<Entry> mEntry_Number_2 = new ArrayList<Entry>();

        // Starting at 10 keeps a usable axis height when every level has few or no problems.
        int Y_Max_Number = 10;
        // lowest rate seen (levels without a rate left out), used as the rate chart's axis minimum
        float Y_Max_Rate = 50;

        for(int i=0;i<5;i++){
            // The x index i lines each entry up with levelStr[i]; bars are added for all five
            // levels, including levels with a count of zero.
            mEntry_Number_3.add(new BarEntry(mGraphHashData.get(levelStr[i]).getProblemNumber(), i));
            mEntry_Number_4.add(new BarEntry(mGraphHashData_Before.get(levelStr[i]).getProblemNumber(), i));

            // A rate of -1 marks a level with no rate. That level is left out of the line, so a
            // line can have fewer than five points and skip levels.
            if(mGraphHashData.get(levelStr[i]).getRate() != -1){
                mEntry_Number_1.add(new Entry(mGraphHashData.get(levelStr[i]).getRate(), i));
            }

            if(mGraphHashData_Before.get(levelStr[i]).getRate() != -1){
                mEntry_Number_2.add(new Entry(mGraphHashData_Before.get(levelStr[i]).getRate(), i));
            }

            // The minimum is seeded at 50: rates 80, 62 and 90 leave it at 50, while a rate of 40
            // lowers it to 40.
            if(Y_Max_Rate > mGraphHashData.get(levelStr[i]).getRate() && mGraphHashData.get(levelStr[i]).getRate() != -1){
                Y_Max_Rate = mGraphHashData.get(levelStr[i]).getRate();
            }
            if(Y_Max_Rate > mGraphHashData_Before.get(levelStr[i]).getRate() && mGraphHashData_Before.get(levelStr[i]).getRate() != -1){
                Y_Max_Rate = mGraphHashData_Before.get(levelStr[i]).getRate();
            }

            // When a count goes above the current top, the top becomes that count + 20, so every
            // count stays below it. Counts 15 then 30 give 35 and then stay at 35, because 30 <
            // 35; counts 15 then 40 give 35 and then 60.
            if(Y_Max_Number < mGraphHashData.get(levelStr[i]).getProblemNumber()){
                Y_Max_Number = mGraphHashData.get(levelStr[i]).getProblemNumber() + 20;
            }
            if(Y_Max_Number < mGraphHashData_Before.get(levelStr[i]).getProblemNumber()){
                Y_Max_Number = mGraphHashData_Before.get(levelStr[i]).getProblemNumber() + 20;
            }

        }

        // The current map becomes the "이번 달" series in color_1, and the other-month map becomes
        // the "지난 달" series in color_2, both with integer value labels.
        BarDataSet dfs3 = new BarDataSet(mEntry_Number_3, "이번 달");
        BarDataSet dfs4 = new BarDataSet(mEntry_Number_4, "지난 달");

        dfs3.setColor(color_1);
        dfs3.setValueTextSize(14f);
        dfs3.setValueTextColor(Color.parseColor("#333333"));
        dfs3.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int)value);
            }
        });

        dfs4.setColor(color_2);
        dfs4.setValueTextSize(14f);
        dfs4.setValueTextColor(Color.parseColor("#333333"));
        dfs4.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int)value);
            }
        });

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(dfs3);
        dataSets.add(dfs4);

        // The line sets mirror the bar sets: current month in color_1, other month in color_2,
        // thick lines with large circles, and integer labels.
        LineDataSet dfs5 = new LineDataSet(mEntry_Number_1, "이번 달");
        LineDataSet dfs6 = new LineDataSet(mEntry_Number_2, "지난 달");

        dfs5.setLineWidth(4f);
        dfs5.setCircleSize(10f);
        dfs5.setDrawCircles(true);
        dfs5.setColor(color_1);
        dfs5.setCircleColor(color_1);
        dfs5.setValueTextSize(14f);
        dfs5.setValueTextColor(Color.parseColor("#333333"));
        dfs5.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int)value);
            }
        });

        dfs6.setLineWidth(4f);
        dfs6.setCircleSize(10f);
        dfs6.setDrawCircles(true);
        dfs6.setColor(color_2);
        dfs6.setCircleColor(color_2);
        dfs6.setValueTextSize(14f);
        dfs6.setValueTextColor(Color.parseColor("#333333"));
        dfs6.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int)value);
            }
        });


        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(dfs5);
        lineDataSets.add(dfs6);

        // Both data objects use levelStr as x labels, so entry index i is shown under label i.
        // setGroupSpace sets the spacing between the groups of bars at each level.
        BarData data = new BarData(levelStr, dataSets);
        LineData data2 = new LineData(levelStr, lineDataSets);
        data.setGroupSpace(80f);



        //////////////////////////////////////////////////////////////////////////////
        /*Average Graph*/
        mChart_Average_Number = (BarChart) rootView.findViewById(R.id.Report_Level_Average_1);
        mChart_Average_Level = (BarChart) rootView.findViewById(R.id.Report_Level_Average_2);
        mChart_Average_Correct = (BarChart) rootView.findViewById(R.id.Report_Level_Average_3);

        mChart_Average_Number.setTouchEnabled(false);
        mChart_Average_Level.setTouchEnabled(false);
        mChart_Average_Correct.setTouchEnabled(false);

        mChart_Average_Number.setDrawGridBackground(false);
        mChart_Average_Number.setDescription("");
        mChart_Average_Number.setDrawBorders(true);
        mChart_Average_Number.getAxisLeft().setDrawAxisLine(true);
        mChart_Average_Number.getAxisLeft().setDrawGridLines(true);
        mChart_Average_Number.getAxisLeft().setTextSize(13f);
        mChart_Average_Number.getAxisLeft().setTextColor(Color.parseColor("#666666"));
        // Automatic start at zero is turned off here, and the explicit minimum and maximum set
        // further down fix the axis range.
        mChart_Average_Number.getAxisLeft().setStartAtZero(false);
        mChart_Average_Number.getAxisRight().setDrawLabels(false);
        mChart_Average_Number.getAxisRight().setDrawAxisLine(false);
        mChart_Average_Number.getAxisRight().setDrawGridLines(false);
        mChart_Average_Number.getXAxis().setDrawAxisLine(true);
        mChart_Average_Number.getXAxis().setDrawGridLines(true);
        mChart_Average_Number.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart_Average_Number.getXAxis().enableGridDashedLine(5, 5, 0);
        mChart_Average_Number.getXAxis().setAvoidFirstLastClipping(true);
        mChart_Average_Number.getXAxis().setYOffset(15f);
        mChart_Average_Number.getXAxis().setTextSize(13f);
        mChart_Average_Number.getXAxis().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Number.setExtraLeftOffset(15);
        mChart_Average_Number.setExtraRightOffset(25);
        mChart_Average_Number.setExtraBottomOffset(15);
        mChart_Average_Number.setDrawBorders(true);
        // The top of the axis is the larger of the two totals plus 50 of headroom; totals of 120
        // and 50 give 170.
        int max1 = 0;
        if(mStudent_Total > mAverageTotal){
            max1 = mStudent_Total;
        }else{
            max1 = mAverageTotal;
        }
        max1 += 50;

        mChart_Average_Number.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        mChart_Average_Number.getLegend().setTextSize(11f);
        mChart_Average_Number.getLegend().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Number.getLegend().setFormSize(12f);
        mChart_Average_Number.getAxisLeft().setAxisMaxValue(max1);
        mChart_Average_Number.getAxisLeft().setAxisMinValue(0);

        mChart_Average_Correct.setDrawGridBackground(false);
        mChart_Average_Correct.setDescription("");
        mChart_Average_Correct.setDrawBorders(true);
        mChart_Average_Correct.getAxisLeft().setDrawAxisLine(true);
        mChart_Average_Correct.getAxisLeft().setDrawGridLines(true);
        mChart_Average_Correct.getAxisLeft().setTextSize(13f);
        mChart_Average_Correct.getAxisLeft().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Correct.getAxisLeft().setStartAtZero(false);
        mChart_Average_Correct.getAxisRight().setDrawLabels(false);
        mChart_Average_Correct.getAxisRight().setDrawAxisLine(false);
        mChart_Average_Correct.getAxisRight().setDrawGridLines(false);
        mChart_Average_Correct.getXAxis().setDrawAxisLine(true);
        mChart_Average_Correct.getXAxis().setDrawGridLines(true);
        mChart_Average_Correct.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart_Average_Correct.getXAxis().enableGridDashedLine(5, 5, 0);
        mChart_Average_Correct.getXAxis().setAvoidFirstLastClipping(true);
        mChart_Average_Correct.getXAxis().setYOffset(15f);
        mChart_Average_Correct.getXAxis().setTextSize(13f);
        mChart_Average_Correct.getXAxis().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Correct.setExtraLeftOffset(15);
        mChart_Average_Correct.setExtraRightOffset(25);
        mChart_Average_Correct.setExtraBottomOffset(15);
        mChart_Average_Correct.setDrawBorders(true);

        mChart_Average_Correct.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        mChart_Average_Correct.getLegend().setTextSize(11f);
        mChart_Average_Correct.getLegend().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Correct.getLegend().setFormSize(12f);
        // The correct-rate axis is fixed at 0 to 100 because both rates are whole percentages.
        mChart_Average_Correct.getAxisLeft().setAxisMaxValue(100);
        mChart_Average_Correct.getAxisLeft().setAxisMinValue(0);

        mChart_Average_Level.setDrawGridBackground(false);
        mChart_Average_Level.setDescription("");
        mChart_Average_Level.setDrawBorders(true);
        mChart_Average_Level.getAxisLeft().setDrawAxisLine(true);
        mChart_Average_Level.getAxisLeft().setDrawGridLines(true);
        mChart_Average_Level.getAxisLeft().setTextSize(13f);
        mChart_Average_Level.getAxisLeft().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Level.getAxisLeft().setStartAtZero(false);
        mChart_Average_Level.getAxisRight().setDrawLabels(false);
        mChart_Average_Level.getAxisRight().setDrawAxisLine(false);
        mChart_Average_Level.getAxisRight().setDrawGridLines(false);
        mChart_Average_Level.getXAxis().setDrawAxisLine(true);
        mChart_Average_Level.getXAxis().setDrawGridLines(true);
        mChart_Average_Level.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart_Average_Level.getXAxis().enableGridDashedLine(5, 5, 0);
        mChart_Average_Level.getXAxis().setAvoidFirstLastClipping(true);
        mChart_Average_Level.getXAxis().setYOffset(15f);
        mChart_Average_Level.getXAxis().setTextSize(13f);
        mChart_Average_Level.getXAxis().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Level.setExtraLeftOffset(15);
        mChart_Average_Level.setExtraRightOffset(25);
        mChart_Average_Level.setExtraBottomOffset(15);
        mChart_Average_Level.setDrawBorders(true);

        mChart_Average_Level.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        mChart_Average_Level.getLegend().setTextSize(11f);
        mChart_Average_Level.getLegend().setTextColor(Color.parseColor("#666666"));
        mChart_Average_Level.getLegend().setFormSize(12f);
        // The axis is fixed at 0 to 5 so the 1-to-5 difficulty values fit.
        mChart_Average_Level.getAxisLeft().setAxisMaxValue(5);
        mChart_Average_Level.getAxisLeft().setAxisMinValue(0);

        // Each chart gets its data and then invalidate, so it redraws with the new values.
        mChart_Average_Number.setData(Average_data);
        mChart_Average_Number.invalidate();

        mChart_Average_Level.setData(Average_level_data);
        mChart_Average_Level.invalidate();

        mChart_Average_Correct.setData(Average_Correct_data);
        mChart_Average_Correct.invalidate();

        ////////////////////////////////////////////////////////////////////////
        /*LevelStateReport*/
        mChart_Number = (BarChart) rootView.findViewById(R.id.Report_Level_Number);
        mChart_Rate = (LineChart) rootView.findViewById(R.id.Report_Level_Rate);

        mChart_Number.setTouchEnabled(false);
        mChart_Rate.setTouchEnabled(false);

        mChart_Number.setDrawGridBackground(false);
        mChart_Number.setDescription("");
        mChart_Number.setDrawBorders(true);
        mChart_Number.getAxisLeft().setDrawAxisLine(true);
        mChart_Number.getAxisLeft().setDrawGridLines(true);
        mChart_Number.getAxisLeft().setTextSize(13f);
        mChart_Number.getAxisLeft().setTextColor(Color.parseColor("#666666"));
        mChart_Number.getAxisLeft().setStartAtZero(false);
        mChart_Number.getAxisRight().setDrawLabels(false);
        mChart_Number.getAxisRight().setDrawAxisLine(false);
        mChart_Number.getAxisRight().setDrawGridLines(false);
        mChart_Number.getXAxis().setDrawAxisLine(true);
        mChart_Number.getXAxis().setDrawGridLines(true);
        mChart_Number.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart_Number.getXAxis().enableGridDashedLine(5, 5, 0);
        mChart_Number.getXAxis().setAvoidFirstLastClipping(true);
        mChart_Number.getXAxis().setYOffset(15f);
        mChart_Number.getXAxis().setTextSize(13f);
        mChart_Number.getXAxis().setTextColor(Color.parseColor("#666666"));
        mChart_Number.setExtraLeftOffset(15);
        mChart_Number.setExtraRightOffset(25);
        mChart_Number.setExtraBottomOffset(15);
        mChart_Number.setDrawBorders(true);
        mChart_Number.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        mChart_Number.getLegend().setTextSize(11f);
        mChart_Number.getLegend().setTextColor(Color.parseColor("#666666"));
        mChart_Number.getLegend().setFormSize(12f);
        // The top comes from the loop above, so it always sits above every per-level count of
        // either month.
        mChart_Number.getAxisLeft().setAxisMaxValue(Y_Max_Number);
        mChart_Number.getAxisLeft().setAxisMinValue(0);

        mChart_Rate.setDrawGridBackground(false);
        mChart_Rate.setDescription("");
        mChart_Rate.setDrawBorders(true);
        mChart_Rate.getAxisLeft().setDrawAxisLine(true);
        mChart_Rate.getAxisLeft().setDrawGridLines(true);
        mChart_Rate.getAxisLeft().setTextSize(13f);
        mChart_Rate.getAxisLeft().setTextColor(Color.parseColor("#666666"));
        mChart_Rate.getAxisLeft().setStartAtZero(false);
        mChart_Rate.getAxisRight().setDrawLabels(false);
        mChart_Rate.getAxisRight().setDrawAxisLine(false);
        mChart_Rate.getAxisRight().setDrawGridLines(false);
        mChart_Rate.getXAxis().setDrawAxisLine(true);
        mChart_Rate.getXAxis().setDrawGridLines(true);
        mChart_Rate.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart_Rate.getXAxis().enableGridDashedLine(5, 5, 0);
        mChart_Rate.getXAxis().setAvoidFirstLastClipping(true);
        mChart_Rate.getXAxis().setYOffset(15f);
        mChart_Rate.getXAxis().setTextSize(13f);
        mChart_Rate.getXAxis().setTextColor(Color.parseColor("#666666"));
        mChart_Rate.setExtraLeftOffset(15);
        mChart_Rate.setExtraRightOffset(25);
        mChart_Rate.setExtraBottomOffset(15);
        mChart_Rate.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        mChart_Rate.getLegend().setTextSize(11f);
        mChart_Rate.getLegend().setTextColor(Color.parseColor("#666666"));
        mChart_Rate.getLegend().setFormSize(12f);
        mChart_Rate.getAxisLeft().setAxisMaxValue(100);
        // The rate axis runs from the lowest rate found in the loop, which is at most 50, up to
        // 100.
        mChart_Rate.getAxisLeft().setAxisMinValue(Y_Max_Rate);

        mChart_Number.setData(data);
        mChart_Number.invalidate();

        mChart_Rate.setData(data2);
        mChart_Rate.invalidate();
    }


    /**
     * Builds the year followed by a two-digit month, adding a leading zero below 10, so month 3
     * becomes the year followed by "03". The result is sent as YearMonth and compared with each
     * row's YearMonth in the success callback.
     */
    private String getLoadDate(){
        String Date = String.valueOf(mSelectedYear);
        if(mSelectedMonth < 10 ){
            Date += "0";
        }
        Date += String.valueOf(mSelectedMonth);
        return Date;
    }
}

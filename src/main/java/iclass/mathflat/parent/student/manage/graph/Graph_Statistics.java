/*
 * Shows a student's statistics for the past week: counts of solved problems, pages and lectures,
 * correct rates, and a per-level bar and line graph. onCreateView stores the context and
 * preferences, and initStudy binds the views and builds yyyyMMdd date strings for a window
 * starting seven days ago. getStatisticsData then posts the student ID and the start date to the
 * server. The response handler fills the text fields, stores each level's counts in a map keyed by
 * level label, and passes that map to setGraph, which reads levelStr and the map, both created in
 * getStatisticsData before the request is sent.
 */
package iclass.mathflat.parent.student.manage.graph;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.graph.Bar;
import iclass.mathflat.parent.student.graph.BarGraph;
import iclass.mathflat.parent.student.graph.Line;
import iclass.mathflat.parent.student.graph.LineGraph;
import iclass.mathflat.parent.student.graph.LinePoint;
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

public class Graph_Statistics extends BaseFragment {

    LayoutInflater mInflater;
    Context mContext;

    View rootView;

    TextView Manage_Objective_Statistics_Problem;//문제 풀이
    TextView Manage_Objective_Statistics_BookPage;//페이지 풀이
    TextView Manage_Objective_Statistics_ConceptLecture;//개념 강의
    TextView Manage_Objective_Statistics_PatternLecture;//유형 강의
    TextView Manage_Objective_Statistics_WeakPage;//틀린 문제 다시 풀기
    TextView Manage_Objective_Statistics_StrengthPage;//맞은 문제 다시 풀기
    TextView Manage_Objective_Statistics_ProblemRate;//문제 풀이

    TextView Manage_Objective_Statistics_BookRate;//페이지 풀이
    TextView Manage_Objective_Statistics_LectureTime;//개념 강의

    TextView Manage_Objective_Statistics_PatternLectureTime;//유형 강의
    TextView Manage_Objective_Statistics_WeakRate;//틀린 문제 다시 풀기
    TextView Manage_Objective_Statistics_StrengthRate;//맞은 문제 다시 풀기

    PreferenceUser pref;
    String StartDate, EndDate,levelStr[];
    BarGraph mBarGraph;
    LineGraph mLineGraph;
    /**
     * Keyed by the labels in levelStr, and filled with one item per label before each request.
     */
    HashMap<String,Graph_Statistics_Item> mGraphHashData;

    public static Graph_Statistics newInstance() {
        return new Graph_Statistics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // pref must be set before initStudy, because initStudy ends by sending the request that
        // reads the student ID from it.
        mContext = getActivity().getBaseContext();
        pref = new PreferenceUser(mContext);
        return initStudy(inflater);

    }

    private View initStudy(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.manage_graph_statistics, null);

        Manage_Objective_Statistics_Problem = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_Problem);
        Manage_Objective_Statistics_BookPage = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_BookPage);
        Manage_Objective_Statistics_ConceptLecture = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_ConceptLecture);
        Manage_Objective_Statistics_PatternLecture = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_PatternLecture);
        Manage_Objective_Statistics_WeakPage = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_WeakPage);
        Manage_Objective_Statistics_StrengthPage = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_StrengthPage);
        Manage_Objective_Statistics_ProblemRate = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_ProblemRate);

        Manage_Objective_Statistics_BookRate = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_BookRate);
        Manage_Objective_Statistics_LectureTime = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_LectureTime);

        Manage_Objective_Statistics_PatternLectureTime = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_PatternLectureTime);
        Manage_Objective_Statistics_WeakRate = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_WeakRate);
        Manage_Objective_Statistics_StrengthRate = (TextView) rootView.findViewById(R.id.Manage_Objective_Statistics_StrengthRate);

        mBarGraph = (BarGraph) rootView.findViewById(R.id.Manage_Objective_Statistics_BarGraph);
        mLineGraph= (LineGraph) rootView.findViewById(R.id.Manage_Objective_Statistics_LineGraph);

        Calendar endCal = Calendar.getInstance(Locale.KOREA);
        Calendar startCal = Calendar.getInstance(Locale.KOREA);
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms fits in an int, so the product does not
        // overflow.
        startCal.setTimeInMillis(endCal.getTimeInMillis() - (7 * 24 * 60 * 60 * 1000));//일주일 전

        // Month and day are zero-padded to two digits. Calendar months count from 0, so month
        // index 2 becomes 3 and then "03", and day 5 becomes "05"; the result is the year followed
        // by four digits.
        String month = (startCal.get(Calendar.MONTH) + 1) < 10 ? "0".concat(String.valueOf(startCal.get(Calendar.MONTH) + 1)) :
                String.valueOf(startCal.get(Calendar.MONTH) + 1);
        String day = startCal.get(Calendar.DATE) < 10 ? "0".concat(String.valueOf(startCal.get(Calendar.DATE))) :
                String.valueOf(startCal.get(Calendar.DATE));

        String endMonth = (endCal.get(Calendar.MONTH) + 1) < 10 ? "0".concat(String.valueOf(endCal.get(Calendar.MONTH) + 1)) :
                String.valueOf(endCal.get(Calendar.MONTH) + 1);
        String endDay = endCal.get(Calendar.DATE) < 10 ? "0".concat(String.valueOf(endCal.get(Calendar.DATE))) :
                String.valueOf(endCal.get(Calendar.DATE));

        StartDate = String.valueOf(startCal.get(Calendar.YEAR)).concat(month).concat(day);
        EndDate = String.valueOf(endCal.get(Calendar.YEAR)).concat(endMonth).concat(endDay);

        getStatisticsData();

        return rootView;
    }

    private void getStatisticsData() {
        // Label i belongs to server level i + 1, and the same array sets the order of the bars and
        // points in setGraph.
        levelStr = new String[5];
        levelStr[0] = "하";
        levelStr[1] = "중하";
        levelStr[2] = "중";
        levelStr[3] = "상";
        levelStr[4] = "최상";

        mGraphHashData = new HashMap<>();
        // Pre-filling every level means a level missing from the response still has an item, so
        // the get calls in the handler and in setGraph find one for every label.
        for(int i = 0; i < 5; i++)
            mGraphHashData.put(levelStr[i], new Graph_Statistics_Item(levelStr[i]));

        Post post = new Post();
        post.put("StudentID", pref.getId());
        post.put("WeekStartTime", StartDate);

        post.post("Study/Manage/Get_Statistics_Data.php",
                new PostHanddler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Nothing in this handler runs until the server replies; a JSONException
                        // from any missing key stops the rest of the update, including the graphs,
                        // and is only printed.
                        try {

                            JSONObject StatisticsNumber = response.getJSONObject("StatisticsNumber");
                            JSONArray graphArray = response.getJSONArray("StatisticsGraph");

                            // The problem total adds online and book counts; the rates below are
                            // computed from correct and wrong counts, not from these totals.
                            int problemNumber = StatisticsNumber.getInt("ProblemNumber_Online") + StatisticsNumber.getInt("ProblemNumber_Book");
                            int pageNumber = StatisticsNumber.getInt("Book_PageNumber");

                            int Book_CorrectNumber = StatisticsNumber.getInt("Book_CorrectNumber");
                            int Book_WrongNumber = StatisticsNumber.getInt("Book_WrongNumber");

                            int Online_CorrectNumber = StatisticsNumber.getInt("Online_CorrectNumber");
                            int Online_WrongNumber = StatisticsNumber.getInt("Online_WrongNumber");

                            int BookRate = getRate(Book_CorrectNumber, Book_WrongNumber);
                            getRate(Online_CorrectNumber, Online_WrongNumber);

                            int Pattern_Total = StatisticsNumber.getInt("Pattern_Total");
                            int MyPiece_Total = StatisticsNumber.getInt("MyPiece_Total");

                            // The wrong count is derived as the total minus the correct count: 10
                            // patterns with 7 correct give 3.
                            int inCorrectPattern = Pattern_Total - StatisticsNumber.getInt("PatternCorrectNumber");
                            int inCorrectMyPiece = MyPiece_Total - StatisticsNumber.getInt("MyPieceCorrectNumber");

                            int PatternRate = getRate(StatisticsNumber.getInt("PatternCorrectNumber"), inCorrectPattern);
                            int MyPieceRate = getRate(StatisticsNumber.getInt("MyPieceCorrectNumber"), inCorrectMyPiece);

                            int ConceptLecture = StatisticsNumber.getInt("ConceptLecture");
                            int PieceLecture = StatisticsNumber.getInt("PieceLecture");

                            Manage_Objective_Statistics_Problem.setText(String.valueOf(problemNumber));
                            Manage_Objective_Statistics_BookPage.setText(String.valueOf(pageNumber));
                            Manage_Objective_Statistics_ConceptLecture.setText(String.valueOf(ConceptLecture));
                            Manage_Objective_Statistics_PatternLecture.setText(String.valueOf(PieceLecture));
                            Manage_Objective_Statistics_WeakPage.setText(String.valueOf(Pattern_Total));
                            Manage_Objective_Statistics_StrengthPage.setText(String.valueOf(MyPiece_Total));

                            // Book and online answers are pooled before the rate is taken: 8
                            // correct and 2 wrong in books plus 6 correct and 4 wrong online give
                            // 14 of 20 = 70, shown as "(  70 % )".
                            Manage_Objective_Statistics_ProblemRate.setText(
                                    getRateStr(
                                            getRate(
                                                    Book_CorrectNumber + Online_CorrectNumber,
                                                    Book_WrongNumber + Online_WrongNumber)));

                            Manage_Objective_Statistics_BookRate.setText(getRateStr(BookRate));
                            Manage_Objective_Statistics_WeakRate.setText(getRateStr(PatternRate));
                            Manage_Objective_Statistics_StrengthRate.setText(getRateStr(MyPieceRate));

                            JSONObject graphObject;
                            int level;
                            String levelName;
                            int problemNumber_mg, CorrectNumber_mg, ModifyNumber_mg, WrongNumber_mg;

                            for(int i = 0; i < graphArray.length(); i++)
                            {
                                graphObject = graphArray.getJSONObject(i);

                                level = graphObject.getInt("ProblemLevel");
                                // ProblemLevel must be 1 to 5; it selects the label and therefore
                                // the map entry for that level.
                                levelName = levelStr[level-1];

                                problemNumber_mg = graphObject.getInt("ProblemNumber");
                                CorrectNumber_mg = graphObject.getInt("CorrectNumber");
                                ModifyNumber_mg = graphObject.getInt("ModifyNumber");
                                WrongNumber_mg = graphObject.getInt("WrongNumber");

                                // Each array entry passes its four counts to the item for its
                                // level.
                                mGraphHashData.get(levelName).setData(problemNumber_mg, CorrectNumber_mg, ModifyNumber_mg, WrongNumber_mg);
                            }

                            // The graph is drawn once per response from the map, in the fixed
                            // order of levelStr.
                            setGraph(mGraphHashData);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Builds five bars and one five-point line, one per level in levelStr order, with each point's
     * x equal to the level index.
     */
    private void setGraph(HashMap<String, Graph_Statistics_Item> item) {
        ArrayList<Bar> points = new ArrayList<>();
        ArrayList<Line> lines = new ArrayList<Line>();
        Line line = new Line();
        line.setColor(Color.parseColor("#f3aaa4"));

        for (int i = 0; i < 5; i++) {
            Bar bar;
            // A rate of -1 takes the else branch below, which draws the level as empty.
            int rate = item.get(levelStr[i]).getRate();
            int ProblemNumber = item.get(levelStr[i]).getProblemNumber();
            if (rate != -1) {
                bar = new Bar("#ffd06b", levelStr[i], ProblemNumber, String.valueOf(ProblemNumber).concat("문제"));
                // The point is raised 5 units above its rate, so 80 % is plotted at y 85 and 0 %
                // still sits above the axis at 5.
                line.addPoint(new LinePoint(i, rate + 5, "#AAAAAA", String.valueOf(rate).concat("%")));
            } else {
                // An empty level gets a bar of height 0 with no label, and its point at y 5 uses a
                // color whose alpha is zero, so the point is not visible.
                bar = new Bar("#bce5eb", levelStr[i], 0, "");
                line.addPoint(new LinePoint(i, 5, "#00000000", String.valueOf(rate).concat("%")));
            }
            points.add(bar);
        }
        mBarGraph.setBars(points);

        lines.add(line);
        mLineGraph.setLines(lines);
        // The y range of 0 to 115 holds the highest possible point, 100 + 5 = 105, with space left
        // above it.
        mLineGraph.setRangeY(0, 115);
        mLineGraph.setLineToFill(0);

    }


    /**
     * Pads by digit count so the numbers line up: 7 becomes "(   7 % )", 70 becomes "(  70 % )"
     * and 100 becomes "( 100 % )".
     */
    private String getRateStr(int rate) {
        String str;

        str = String.valueOf(rate);
        if (str.length() == 1)
            str = "(   ".concat(str).concat(" % )");
        else if (str.length() == 2)
            str = "(  ".concat(str).concat(" % )");
        else
            str = "( ".concat(str).concat(" % )");


        return str;
    }


    /**
     * The second argument is the wrong count, not a divisor; the divisor is the sum of both
     * arguments. 2 correct and 1 wrong give 2 / 3 × 100 = 66.67, truncated to 66, and zero answers
     * give 0.
     */
    private int getRate(int numerator, int denominator) {
        int total = numerator + denominator;

        return (int)(total == 0 ? 0 :(((float) numerator / (float) total) * 100));
    }
}

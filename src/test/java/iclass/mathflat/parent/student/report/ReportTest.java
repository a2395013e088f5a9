/*
 * These tests open the report pages against the stub server. seed adds three students, answer
 * records for this month and last month, and one monthly report to the shared Data. signIn stores
 * the account and the chosen student in the preferences the pages read. Each test opens a tab or
 * fragment, waits with waitFor for its background load, then compares chart points or view texts
 * with values traced from the seed. Seeding runs once per server even though every test calls it.
 */
package iclass.mathflat.parent.student.report;

import static iclass.mathflat.parent.student.TestSupport.nextStarted;
import static iclass.mathflat.parent.student.TestSupport.points;
import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static iclass.mathflat.parent.student.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.index.Index_Report;
import iclass.mathflat.parent.student.report.juri.Report_Juri;
import iclass.mathflat.parent.student.util.StudentInfoItem;
import stubserver.Data;

/**
 * The reports: Index_Report's pages (progress, level, monthly list) hosted as MainStudy's 보고서 page hosts
 * them, and Report_Juri, which nothing in the app hosts, in a plain FragmentActivity.
 */
@RunWith(AppTestRunner.class)
public class ReportTest {

    /**
     * S2901 (middle 2, class D2901) answers 10 items of problem 10001 (area 1, level 하) and 10 of 10010
     * (area 2, level 중하), both with behaviour digits 1100: this month 8 and 4 right, last month 6 and 9.
     * Classmate S2903 answers 10 items of 10013 (level 하) right this month; S2902 (class D2902) has none.
     */
    private static void seed() {
        // The stub server reads the same Data from its own thread, so all seeding is done while
        // holding its monitor.
        Data d = server().data();
        synchronized (d) {
            // signIn calls seed before every test, and S2901 already being present means an
            // earlier test seeded this server. Without this return the records would be added
            // again, doubling counts the tests expect, such as the student's 20 answers.
            if (d.user("S2901") != null) return;
            student(d, "S2901", "박지후", "D2901");
            student(d, "S2902", "최유나", "D2902");
            student(d, "S2903", "정하람", "D2901");
            // Records are stamped with now and with now minus one month, so each batch falls in
            // this month or the month before, as the charts group them.
            LocalDateTime now = LocalDateTime.now(), before = now.minusMonths(1);
            // 8 of the 10 records are right, giving area 1 80 % this month. The next call gives
            // area 2 4 of 10, or 40 %.
            answers(d, "S2901", now, 10001, "2210101", 8);
            answers(d, "S2901", now, 10010, "2210202", 4);
            answers(d, "S2901", before, 10001, "2210101", 6);
            answers(d, "S2901", before, 10010, "2210202", 9);
            answers(d, "S2903", now, 10013, "2220101", 10);
            JsonObject report = new JsonObject();
            report.addProperty("ID", 9001);
            report.addProperty("StudentID", "S2901");
            // The report is filed under the current month in Data.MONTH form, so it is the report
            // the monthly list and Report_Juri find for S2901.
            report.addProperty("YearMonth", YearMonth.now().format(Data.MONTH));
            report.addProperty("Comment", "");
            report.addProperty("FileName", "S2901_report.pdf");
            report.addProperty("Chapter", "유리수와 순환소수");
            // Adds Brief_1 to Brief_4, each set to "B".
            for (int i = 1; i <= 4; i++) report.addProperty("Brief_" + i, "B");
            d.list("reports").add(report);
        }
    }

    private static void student(Data d, String id, String name, String classID) {
        JsonObject u = new JsonObject();
        u.addProperty("UserID", id);
        u.addProperty("Type", "Student");
        u.addProperty("Name", name);
        u.addProperty("ClassID", classID);
        u.addProperty("SchoolType", "M");
        u.addProperty("Grade", 2);
        d.list("users").add(u);
    }

    /**
     * Always writes ten records. The first `right` of them get result 1 and the rest -2, so right
     * must lie in 0 to 10. For example, right = 4 gives indices 0 to 3 the value 1 and indices 4
     * to 9 the value -2.
     */
    private static void answers(Data d, String student, LocalDateTime when, int problem, String unitCode, int right) {
        for (int i = 0; i < 10; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("StudentID", student);
            r.addProperty("Source", "Pattern");
            r.addProperty("ProblemID", problem);
            r.addProperty("unitCode", unitCode);
            r.addProperty("result", i < right ? 1 : -2);
            // All ten records share one timestamp, written in the server's Data.STAMP format.
            r.addProperty("DateTime", when.format(Data.STAMP));
            d.list("records").add(r);
        }
    }

    /** Signed in as MainStudy leaves it: the account, then the chosen student's info. */
    private static void signIn(String userID, String type, String student, String name) {
        seed();
        // The account details stay fixed. Callers vary only the user id, the type and the chosen
        // student, which are what the report pages branch on.
        pref().setLoginData(userID, "acc", "이름", "", "01022220000", "", "D2001", "", "", "", "", "", "M");
        pref().setType(type);
        // The reports are fetched for this student, not for the signed-in account.
        pref().setStudentInfo(new StudentInfoItem(student, name, "", "", "", "M", 2, "", 1, 1));
    }


    /** MainStudy's 보고서 page with its tab for the page tapped. */
    private static FragmentActivity reports(int tab) {
        // The tests use tab 0 for progress, tab 1 for level and tab 3 for the monthly list.
        FragmentActivity a = host(new Index_Report());
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(tab).performClick();
        // Advancing the main looper by 100 ms runs the tab change and any posts it delays before
        // the caller looks up views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition. A row that is not laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void progressChartsTheLastSixMonths() {
        signIn("P1001", "Parent", "S2901", "박지후");
        FragmentActivity a = reports(0);
        ListView list = a.findViewById(R.id.Report_Progress_ListView);
        waitFor("the progress", () -> list.getAdapter() != null);

        Chart<?> total = row(list, 0).findViewById(R.id.Report_Progress_LineGraph);
        List<String> months = new ArrayList<>();
        // The labels run oldest first: i = 5 gives the month five months back and i = 0 gives this
        // month, each shown as its number followed by 월.
        for (int i = 5; i >= 0; i--) months.add(YearMonth.now().minusMonths(i).getMonthValue() + "월");
        assertEquals(months, total.getData().getXVals());
        // this month: areas 80 and 40, behaviour 60 -> 20 + 24 + 24; last month: 60 and 90, 75 -> 20 + 30 + 30
        assertEquals("내용영역 성취율[4=75, 5=60] 행동영역 성취율[4=75, 5=60] 종합 성취도 점수[4=80, 5=68]", points(total));
        // The lowest plotted point on the total chart is 60, and the axis is expected to start at
        // 55.
        assertEquals(55f, ((BarLineChartBase<?>) total).getAxisLeft().getAxisMinValue(), 0f);

        Chart<?> units = row(list, 1).findViewById(R.id.Report_Progress_LineGraph);
        // There is one series per content area. S2901 answered only areas 1 and 2, so the other
        // three are empty: area 1 goes from 60 to 80 and area 2 from 90 to 40.
        assertEquals("수와 연산[4=60, 5=80] 문자와 식[4=90, 5=40] 기하[] 함수[] 확률과 통계[]", points(units));
    }

    @Test
    public void progressTabsAndListFollowEachOtherAndTheMarkerShowsTheTouchedValue() {
        signIn("P1001", "Parent", "S2901", "박지후");
        FragmentActivity a = reports(0);
        ListView list = a.findViewById(R.id.Report_Progress_ListView);
        waitFor("the progress", () -> list.getAdapter() != null);
        TabHost tabs = ((View) list.getParent()).findViewById(android.R.id.tabhost);

        // Tab 2 is the behaviour tab, and tapping it scrolls the list so that row 2 is the first
        // one visible.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        View behaviour = row(list, 2);
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals("행동 영역 프로그레스", text(behaviour, R.id.Report_Progress_Title));
        assertEquals("계산력[4=75, 5=60] 이해력[4=75, 5=60] 추론력[] 문제해결력[]",
                points(behaviour.findViewById(R.id.Report_Progress_LineGraph)));
        RadarChart radar = behaviour.findViewById(R.id.Report_Progress_RadarGraph);
        DateTimeFormatter month = DateTimeFormatter.ofPattern("yyyy년 MM월");
        // There is one radar dataset per month, with this month first. In each, spoke 0 and spoke
        // 1 carry the behaviour rates of 60 this month and 75 last month.
        assertEquals(YearMonth.now().format(month) + "[0=60, 1=60] " + YearMonth.now().minusMonths(1).format(month)
                + "[0=75, 1=75]", points(radar));

        // a tap near the top of the web, on 계산력's spoke, marks last month's 75
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Down and up at the same time and place make a tap. x is the chart's centre and y is 1
        // pixel from the top edge.
        long t = SystemClock.uptimeMillis();
        radar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, radar.getWidth() / 2f, 1, 0));
        radar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, radar.getWidth() / 2f, 1, 0));
        // The marker view is filled with the value of the touched entry.
        assertEquals("75", text(radar.getMarkerView(), R.id.chart_marker_text));

        // Scrolling up by three list heights passes the top, so row 0 comes back into view.
        list.scrollListBy(-3 * list.getHeight());
        row(list, 0);
        assertEquals(0, list.getFirstVisiblePosition());
        // The tab follows the list back to the first page, the reverse of the tab-to-list move
        // above.
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void levelComparesTheMonthWithTheClassAndLastMonth() {
        signIn("P1001", "Parent", "S2901", "박지후");
        FragmentActivity a = reports(1);
        BarLineChartBase<?> rate = a.findViewById(R.id.Report_Level_Rate);
        waitFor("the level report", () -> rate.getData() != null);

        // the class: 30 answers of 2 students, 22 right, levels 1, 2, 1; the student: 20, 12 right
        assertEquals("전체 학생 평균[0=15] 박지후 학생 평균[0=20]", points(a.findViewById(R.id.Report_Level_Average_1)));
        // Per-student averages: 30 answers over 2 students is 15 for the class against 20 for the
        // student. Right rates: 22 of 30 gives 73 % against 12 of 20 giving 60 %.
        assertEquals("전체 학생 평균[0=73] 박지후 학생 평균[0=60]", points(a.findViewById(R.id.Report_Level_Average_3)));
        // The mean level is (1 + 2 + 1) / 3 = 1.33 for the class. The student's levels 1 and 2
        // give 1.5.
        assertEquals("전체 학생 전체 평균[0=1.33] 박지후 학생 평균[0=1.5]", points(a.findViewById(R.id.Report_Level_Average_2)));
        // Answers per level from 하 to 최상: ten at 하 and ten at 중하 in each month, none higher.
        assertEquals("이번 달[0=10, 1=10, 2=0, 3=0, 4=0] 지난 달[0=10, 1=10, 2=0, 3=0, 4=0]",
                points(a.findViewById(R.id.Report_Level_Number)));
        assertEquals(Arrays.asList("하", "중하", "중", "상", "최상"), rate.getData().getXVals());
        // Only the two levels the student answered have rate points: 8 of 10 and 4 of 10 this
        // month, 6 and 9 of 10 last month.
        assertEquals("이번 달[0=80, 1=40] 지난 달[0=60, 1=90]", points(rate));
        // the rate axis starts at the lowest rate, not at the -1 of the levels with no answers
        assertEquals(40f, rate.getAxisLeft().getAxisMinValue(), 0f);
    }

    @Test
    public void levelWithNoAnswersInTheClassStillDrawsItsCharts() {
        // S2902 is alone in class D2902 and has no records, so the whole class has no answers.
        signIn("P1001", "Parent", "S2902", "최유나");
        FragmentActivity a = reports(1);
        BarLineChartBase<?> rate = a.findViewById(R.id.Report_Level_Rate);
        waitFor("the level report", () -> rate.getData() != null);
        assertEquals("이번 달[] 지난 달[]", points(rate));
        // With no rates at all, the axis is expected to start at 50.
        assertEquals(50f, rate.getAxisLeft().getAxisMinValue(), 0f);
        assertEquals("전체 학생 평균[0=0] 최유나 학생 평균[0=0]", points(a.findViewById(R.id.Report_Level_Average_1)));
    }

    @Test
    public void monthlyReportsListAndOpenThePdf() {
        // S2001 is not created by seed, so its reports come from the stub server's own data, with
        // report 1 as the first row.
        signIn("P1001", "Parent", "S2001", "이민준");
        FragmentActivity a = reports(3);
        ListView list = a.findViewById(R.id.Report_Month_Listview);
        waitFor("the reports", () -> list.getAdapter() != null);
        String ym;
        synchronized (server().data()) {
            // The expected date label is characters 2 and 3 of YearMonth, then a dot and a space,
            // then the rest parsed as an int, so a leading zero is dropped.
            ym = Data.s(server().data().find("reports", "ID", 1), "YearMonth");
        }
        View first = row(list, 0);
        assertEquals(Arrays.asList(ym.substring(2, 4) + ". " + Integer.parseInt(ym.substring(4)), "이민준",
                "유리수와 순환소수 ~ 단항식의 계산", "A", "B", "A", "B", "꾸준히 성실하게 공부하고 있습니다."), texts(first));
        // The second report's comment box is hidden, while the first row's shows its comment.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.Report_Item_Comment_Box).getVisibility());

        first.findViewById(R.id.Report_Item_PDF).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF opens through ACTION_VIEW at a URL built from the server base and the report's
        // storage path.
        assertEquals(server().base() + "/Study/Report/Storage/S2001_report_1.pdf", view.getDataString());
        // only a teacher edits comments
        first.findViewById(R.id.Report_Item_Main_Box).performClick();
        // A parent tapping the row gets no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aTeacherEditsTheCommentAndAFailedSaveKeepsTheDialogOpen() {
        signIn("T1001", "Teacher", "S2901", "박지후");
        FragmentActivity a = reports(3);
        ListView list = a.findViewById(R.id.Report_Month_Listview);
        waitFor("the reports", () -> list.getAdapter() != null);

        row(list, 0).findViewById(R.id.Report_Item_Main_Box).performClick();
        // The latest dialog is the comment editor opened by the tap.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.Report_Item_Comment_Comment)).setText("도형 단원을 복습합시다.");
        dialog.findViewById(R.id.Report_Item_Comment_Submit).performClick();
        // typing on while the save is under way does not change what the list shows
        ((EditText) dialog.findViewById(R.id.Report_Item_Comment_Comment)).setText("다시 쓰는 중");
        // A successful save closes the dialog.
        waitFor("the save", () -> !dialog.isShowing());
        assertEquals("도형 단원을 복습합시다.", text(row(list, 0), R.id.Report_Item_Comment));
        synchronized (server().data()) {
            assertEquals("도형 단원을 복습합시다.", Data.s(server().data().find("reports", "ID", 9001), "Comment"));
            // Deleting the report on the server makes the next save of it fail.
            server().data().remove("reports", r -> Data.n(r, "ID") == 9001);
        }

        // the report is gone from the server: the save fails and the dialog stays open
        row(list, 0).findViewById(R.id.Report_Item_Main_Box).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.Report_Item_Comment_Comment)).setText("다시");
        // A failed save leaves no visible change to wait for. Instead, the completed count of the
        // AsyncTask pool is recorded before the click, and the test waits until it grows.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        again.findViewById(R.id.Report_Item_Comment_Submit).performClick();
        waitFor("the refusal", () -> pool.getCompletedTaskCount() > done);
        // After the refusal the dialog is still open, and the list keeps the last saved comment.
        assertTrue(again.isShowing());
        assertEquals("도형 단원을 복습합시다.", text(row(list, 0), R.id.Report_Item_Comment));
    }

    @Test
    public void achievementReportGradesEachArea() {
        signIn("P1001", "Parent", "S2901", "박지후");
        // Report_Juri is hosted on its own and loads the signed-in student's data.
        FragmentActivity a = host(new Report_Juri());
        View v = a.findViewById(android.R.id.content);
        waitFor("the report", () -> text(v, R.id.Report_Juri_Brief_Grade_Total_Sum).length() > 0);

        YearMonth now = YearMonth.now();
        // The term number is 2 from July on and 1 before July.
        String term = "중2-" + (now.getMonthValue() >= 7 ? 2 : 1);
        List<String> shown = texts(v);
        // The fourth text is 60%, from 12 right of the student's 20 answers this month.
        assertEquals(Arrays.asList("박지후", now.getYear() + "년 " + now.getMonthValue() + "월",
                "[" + term + " ::: 01 유리수와 순환소수] ~ \n[" + term + " ::: 02 단항식의 계산]",
                "60%", "60%", "64", "4"), shown.subList(0, 7));
        // areas 1-5 with the middle-school names Report_Progress uses: 80 % and 40 % in areas 1 and 2
        String[] titles = {"수와 연산", "문자와 식", "기하", "함수", "확률과 통계"};
        // Areas 1 and 2 show 8 of 10 and 4 of 10. Areas with no answers show "-".
        String[] percents = {"80 %", "40 %", "-", "-", "-"};
        String[] grades = {"2", "5", "-", "-", "-"};
        int[][] ids = {
                {R.id.Report_Juri_Unit_Title_1, R.id.Report_Juri_Unit_Percent_1, R.id.Report_Juri_Unit_Grade_1},
                {R.id.Report_Juri_Unit_Title_2, R.id.Report_Juri_Unit_Percent_2, R.id.Report_Juri_Unit_Grade_2},
                {R.id.Report_Juri_Unit_Title_3, R.id.Report_Juri_Unit_Percent_3, R.id.Report_Juri_Unit_Grade_3},
                {R.id.Report_Juri_Unit_Title_4, R.id.Report_Juri_Unit_Percent_4, R.id.Report_Juri_Unit_Grade_4},
                {R.id.Report_Juri_Unit_Title_5, R.id.Report_Juri_Unit_Percent_5, R.id.Report_Juri_Unit_Grade_5}};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], text(v, ids[i][0]));
            assertEquals(percents[i], text(v, ids[i][1]));
            assertEquals(grades[i], text(v, ids[i][2]));
        }
        // In behaviour column 2, the rate is 60 % over a count of 20, which is all of S2901's
        // answers this month.
        assertEquals("60 %", text(v, R.id.Report_Juri_Behavior_Percent_2));
        assertEquals("4", text(v, R.id.Report_Juri_Behavior_Grade_2));
        assertEquals("20", text(v, R.id.Report_Juri_Behavior_Count_2));
        assertEquals("-", text(v, R.id.Report_Juri_Behavior_Percent_3));
        // With records present, the no-record placeholder text is not shown anywhere.
        assertFalse(shown.contains("기록 없음"));
    }
}

/*
 * Tests the journal, statistics, period-graph and schedule screens, each against a StubServer of
 * its own. freshServer starts that server on a free port before each test and points the app's
 * server property at it. sharedServer stops it afterwards and points the property back at the
 * shared one, so edits to the seed never outlast a test. Fragments are hosted through
 * TestSupport.host, and settle() then lets the main looper run for 100 ms of its clock so layout
 * passes finish. Most checks compare screen texts with numbers from the seed data, and dates are
 * counted back from today so the expected labels follow the calendar.
 */
package iclass.mathflat.parent.student;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import iclass.mathflat.parent.student.graph.Bar;
import iclass.mathflat.parent.student.graph.BarGraph;
import iclass.mathflat.parent.student.graph.LineGraph;
import iclass.mathflat.parent.student.index.Index;
import iclass.mathflat.parent.student.manage.Manage;
import iclass.mathflat.parent.student.manage.Statistics;
import iclass.mathflat.parent.student.manage.graph.Graph_Statistics;
import iclass.mathflat.parent.student.period.Period;
import iclass.mathflat.parent.student.widget.PagerContainer2;
import stubserver.Data;
import stubserver.StubServer;

/**
 * The journal (State, under Index's 일지), the statistics screens, the period graphs and the schedule.
 * Each Fragment is hosted as Android would host it: Index as the main screen's page hosts it, the
 * others (which nothing in the app starts) in a plain FragmentActivity with the app's arguments.
 */
@RunWith(AppTestRunner.class)
public class ManageTest {

    /** A server of its own with the seed as it is, so that other tests' writes change no number here. */
    private StubServer server;

    @Before
    public void freshServer() throws Exception {
        // Port 0 lets the system choose a free port, so tests never clash over one.
        server = StubServer.start(0);
        // This is the same property the runner sets, and it is what the app builds its addresses
        // from.
        System.setProperty(InitSet.SERVER_PROPERTY, server.base());
    }

    @After
    public void sharedServer() {
        server.stop();
        // Restores the shared server's address so later test classes reach it again.
        System.setProperty(InitSet.SERVER_PROPERTY, TestSupport.server().base());
    }

    private static void login(String type, String id, String studentID) {
        // Every login here is in class D2001; the type and the chosen student decide which variant
        // of each screen shows.
        pref().setLoginData(id, "acc", "이름", "", "01022220000", "", "D2001", "", "", "", "", "", "M");
        pref().setType(type);
        pref().setStudentID(studentID);
    }

    /** The Fragment in a plain FragmentActivity; returns the Activity's content view. */
    private static View host(Fragment fragment) {
        // The host's content view is the root that every later findViewById in the tests searches.
        View content = TestSupport.host(fragment).findViewById(android.R.id.content);
        settle();
        return content;
    }

    /** Lets the main looper run its layout passes. */
    private static void settle() {
        // idleFor advances the looper's clock by 100 ms and runs what falls due, including posted
        // layout and listener work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Selects a spinner item as a tap does: the listener hears of it after the layout pass, with the row's view. */
    private static void select(Spinner spinner, int position) {
        // Set only for this call; with it the spinner's listener is given the row's view, which
        // the app's listeners use.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
            // The listener runs after the layout pass, so settle() must follow setSelection.
            settle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private static void pick(DatePicker picker, LocalDate date) {
        // DatePicker months start at 0 and LocalDate months start at 1, hence the minus one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String day(int daysAgo) {
        // Month and day without leading zeros, in the same form as the screens' period labels.
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        return d.getMonthValue() + "월 " + d.getDayOfMonth() + "일";
    }

    /** Index as the main screen's 학습 기록 page hosts it: its 일지 (State) shows first. */
    private static View journal() {
        login("Parent", "P1001", "S2001");
        View v = host(new Index());
        // An empty problem count means the statistics reply has not arrived yet.
        waitFor("the statistics", () -> !text(v, R.id.Manage_Objective_Statistics_Problem).isEmpty());
        return v;
    }

    @Test
    public void journalShowsTheLastClassDay() {
        View v = journal();
        assertEquals("최근 수업\n(" + day(3) + ")", text(v, R.id.Manage_State_Period_LastTime));
        assertEquals(List.of("개념원리 중2-1", "10", "10", "66 %", "3", "유리수와 순환소수"),
                texts(v.findViewById(R.id.Manage_Objective_Brief_Book_container)));
        List<String> piece = texts(v.findViewById(R.id.Manage_Objective_Brief_Lecture_container));
        assertTrue(piece.toString(), piece.containsAll(List.of("유리수 단원 점검", "4", "75%")));
        List<String> homework = texts(v.findViewById(R.id.Manage_State_Homework_Not_Complete_ListView));
        assertTrue(homework.toString(), homework.containsAll(List.of("NEW", "12-13 쪽", "단항식 연습", "틀린 거 고치기")));
        List<String> attendance = texts(v.findViewById(R.id.Manage_State_Attendance_Container));
        assertTrue(attendance.toString(), attendance.containsAll(List.of("출석", "퇴실")));
        // 7 problems (3 in the book, all on page 10, and 4 in a worksheet): the book count is in pages.
        assertEquals("7", text(v, R.id.Manage_Objective_Statistics_Problem));
        assertEquals("1", text(v, R.id.Manage_Objective_Statistics_BookPage));
        assertEquals("4", text(v, R.id.Manage_Objective_Statistics_StrengthPage));
        // The rates fit whole percentages cut off rather than rounded: 2 of 3 book problems is
        // 66.7, shown as 66; 3 of 4 worksheet problems is 75; 5 of 7 in all is 71.4, shown as 71.
        assertEquals("(  71 % )", text(v, R.id.Manage_Objective_Statistics_ProblemRate));
        assertEquals("(  66 % )", text(v, R.id.Manage_Objective_Statistics_BookRate));
        assertEquals("(  75 % )", text(v, R.id.Manage_Objective_Statistics_StrengthRate));
        // The level graph: problems per level as bars, the rate per level as a line.
        int drawn = 0;
        // The bars count problems per level, so their sum must equal the 7 problems above.
        for (Bar bar : ((BarGraph) v.findViewById(R.id.Manage_Objective_Statistics_BarGraph)).getBars()) drawn += bar.getValue();
        assertEquals(7, drawn);
        // Five line points, one for each level.
        assertEquals(5, ((LineGraph) v.findViewById(R.id.Manage_Objective_Statistics_LineGraph)).getLines().get(0).getPoints().size());
    }

    @Test
    public void journalShowsTheLastMonth() {
        View v = journal();
        // The month button asks the server again, and the count changes from 7 to 12 once its
        // reply is shown.
        v.findViewById(R.id.Manage_State_Period_Month).performClick();
        waitFor("a month of work", () -> text(v, R.id.Manage_Objective_Statistics_Problem).equals("12"));
        // The attendance box belongs to the last-class-day view and is gone for a month.
        assertEquals(View.GONE, v.findViewById(R.id.Manage_State_AttendanceBox).getVisibility());
        assertEquals("(  63 % )", text(v, R.id.Manage_Objective_Statistics_ProblemRate));
    }

    @Test
    public void journalShowsAChosenPeriodAndRefusesAnEndBeforeTheStart() {
        View v = journal();
        v.findViewById(R.id.Manage_State_Period_Custom).performClick();
        // The custom period opens a date dialog whose pickers are changed one at a time, as a user
        // would.
        Dialog d = ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        DatePicker end = d.findViewById(R.id.Dialog_Date_Choice_EndDate);
        pick(end, today);
        pick(d.findViewById(R.id.Dialog_Date_Choice_StartDate), today.minusDays(5));
        // An end six days back falls before the start five days back, so it is refused with a
        // toast and the end picker goes back to today.
        pick(end, today.minusDays(6));
        assertEquals("시작 일이 더 앞설 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(today.getDayOfMonth(), end.getDayOfMonth());
        // From five days ago to today is a term of 5 days.
        assertEquals("5일", text(d.getWindow().getDecorView(), R.id.Dialog_Date_Choice_Term));
        d.findViewById(R.id.Dialog_Date_Choice_Complete).performClick();
        assertFalse(d.isShowing());
        // The button's label shows the chosen start and end on separate lines.
        assertEquals("기간 선택\n(" + day(5) + " ~\n" + day(0) + ")", text(v, R.id.Manage_State_Period_Custom));
        // The chosen days hold 9 problems in the seed data.
        waitFor("the chosen days' work", () -> text(v, R.id.Manage_Objective_Statistics_Problem).equals("9"));
    }

    @Test
    public void journalOpensAWorksheetsContentsForAParent() {
        View v = journal();
        ((ViewGroup) v.findViewById(R.id.Manage_Objective_Brief_Lecture_container)).getChildAt(0).performClick();
        // The tap on the first worksheet row opens this contents dialog because the login is a
        // parent's.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The contents come from the server, so the problem number is polled.
        waitFor("the worksheet", () -> !text(d.getWindow().getDecorView(), R.id.Piece_Content_summary_problemNumber).isEmpty());
        assertEquals("4", text(d.getWindow().getDecorView(), R.id.Piece_Content_summary_problemNumber));
        // Five level bars, as in the journal's level graph.
        assertEquals(5, ((BarGraph) d.findViewById(R.id.Piece_Content_BarGraph)).getBars().size());
    }

    @Test
    public void journalChecksAHomework() {
        View v = journal();
        ((ViewGroup) v.findViewById(R.id.Manage_State_Homework_Not_Complete_ListView)).getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        SeekBar seek = d.findViewById(R.id.Manage_State_Homework_SeekBar);
        // The right, modified and wrong buttons set the bar to 100, 50 and 0.
        d.findViewById(R.id.Manage_State_Homework_btn_right).performClick();
        assertEquals(100, seek.getProgress());
        d.findViewById(R.id.Manage_State_Homework_btn_modified).performClick();
        assertEquals(50, seek.getProgress());
        d.findViewById(R.id.Manage_State_Homework_btn_wrong).performClick();
        assertEquals(0, seek.getProgress());
        assertEquals("0", text(d.getWindow().getDecorView(), R.id.Manage_State_Homework_SeekBar_Text));
        // Setting the check closes the dialog.
        d.findViewById(R.id.Manage_State_Homework_Set).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void journalOpensNothingForAStudent() {
        login("Student", "S2001", "S2001");
        View v = host(new Index());
        waitFor("the statistics", () -> !text(v, R.id.Manage_Objective_Statistics_Problem).isEmpty());
        // For a student the worksheet instruction box is gone.
        assertEquals(View.GONE, v.findViewById(R.id.Manage_Box_Piece_Instruction).getVisibility());
        ((ViewGroup) v.findViewById(R.id.Manage_Objective_Brief_Lecture_container)).getChildAt(0).performClick();
        ((ViewGroup) v.findViewById(R.id.Manage_State_Homework_Not_Complete_ListView)).getChildAt(0).performClick();
        // Neither row tap opened a dialog for the student.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void statisticsShowsEachChapterAndNarrowsToAMiddleChapter() {
        login("Parent", "P1001", "S2001");
        View v = host(new Statistics());
        ViewGroup container = v.findViewById(R.id.Statistics_Container);
        // The seed's semester yields two chapter cards.
        waitFor("the chapter cards", () -> container.getChildCount() == 2);
        assertEquals(List.of("01 유리수와 순환소수", "62 %", "8 문제", "2", "0", "1", "1", "0", "0",
                "1위", "순환소수를 분수로 나타내기", "50 %", "2위", "유한소수로 나타낼 수 있는 분수", "66 %"),
                texts(container.getChildAt(0)));
        // Row 3 of the middle-chapter spinner narrows the cards to one chapter, whose heading and
        // card are then checked.
        select(v.findViewById(R.id.Statistics_Spinner_chapter_middle_Spinner), 3);
        waitFor("the middle chapter", () -> text(v, R.id.Statistics_Spinner_chapter_middle).equals("2. 식의 계산")
                && container.getChildCount() == 1);
        assertEquals("02 단항식의 계산", text(container, R.id.Statistics_Item_Chapter));
    }

    @Test
    public void statisticsOfASemesterWithoutChaptersStillOffersTheOtherSemesters() {
        login("Parent", "P1001", "S2001");
        synchronized (server.data()) {
            // Grade 3 gives a semester with no chapters. This server is stopped after the test, so
            // the edit needs no undo.
            server.data().user("S2001").addProperty("Grade", 3);
        }
        View v = host(new Statistics());
        Spinner chapters = v.findViewById(R.id.Statistics_Spinner_chapter_big_Spinner);
        waitFor("the chapters", () -> chapters.getAdapter() != null);
        // The last row of the big-chapter spinner asks for another semester in an alert dialog.
        select(chapters, chapters.getCount() - 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private static ViewPager chapterPager(View v) {
        return ((PagerContainer2) v.findViewById(R.id.Statistics_Item_Container)).getViewPager();
    }

    @Test
    public void manageShowsTheChapterStatisticsOfAnotherSemester() {
        login("Parent", "P1001", "S2002");
        // The student ID goes in as the fragment's argument, and the first pager page is the
        // chapter statistics.
        View v = host(Manage.newInstance("S2002"));
        ViewPager manage = v.findViewById(R.id.Online_Pager);
        assertEquals("1) 단원별 통계", manage.getAdapter().getPageTitle(0));
        waitFor("the chapter cards", () -> chapterPager(v).getAdapter() != null);
        assertEquals("1. 자연수의 혼합 계산", text(v, R.id.Statistics_Spinner_chapter_big));
        Spinner big = v.findViewById(R.id.Statistics_Spinner_chapter_big_Spinner);
        // The last row opens the semester list; item 3 switches to the other semester, whose big
        // chapter and two cards are then awaited.
        select(big, big.getAdapter().getCount() - 1);
        AlertDialog semesters = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(semesters).clickOnItem(3);
        waitFor("the other semester", () -> text(v, R.id.Statistics_Spinner_chapter_big).equals("I. 수와 식의 계산")
                && chapterPager(v).getAdapter().getCount() == 2);
        settle();
        View card = chapterPager(v).getChildAt(0);
        assertEquals(List.of("01 유리수와 순환소수", "-", "-", "2", "0", "0", "0", "0", "0"), texts(card));
    }

    @Test
    public void chapterStatisticsRatesEachPatternAndListsTheWeakestFirst() {
        // One more wrong answer puts both patterns of the first chapter in state 2 (4 of 7 and 1 of 2).
        JsonObject wrong = new JsonObject();
        wrong.addProperty("StudentID", "S2001");
        wrong.addProperty("Source", "Pattern");
        wrong.addProperty("ProblemID", 10002);
        wrong.addProperty("unitCode", "2210101");
        wrong.addProperty("result", -2);
        wrong.addProperty("DateTime", Data.now());
        synchronized (server.data()) {
            // Added under the data lock, like every other edit of server data.
            server.data().list("records").add(wrong);
        }
        login("Parent", "P1001", "S2001");
        View v = host(Manage.newInstance("S2001"));
        waitFor("the chapter cards", () -> chapterPager(v).getAdapter() != null);
        settle();
        // Before the extra answer the chapter had 8 problems at 62 % (5 of 8 is 62.5); now it has
        // 9 at 55 % (5 of 9 is 55.6). The second pattern goes from 4 of 6 (66 %) to 4 of 7 (57 %),
        // still behind the weaker one at 50 %.
        assertEquals(List.of("01 유리수와 순환소수", "55 %", "9 문제", "2", "0", "2", "0", "0", "0",
                "1위", "순환소수를 분수로 나타내기", "50 %", "2위", "유한소수로 나타낼 수 있는 분수", "57 %"),
                texts(chapterPager(v).getChildAt(0)));
    }

    @Test
    public void graphStatisticsShowsLastWeek() {
        login("Student", "S2001", "S2001");
        View v = host(new Graph_Statistics());
        waitFor("the week", () -> !text(v, R.id.Manage_Objective_Statistics_Problem).isEmpty());
        // The first ten texts are six counts, then four rate labels, in the screen's order.
        assertEquals(List.of("9", "1", "1", "0", "2", "4", "(  62 % )", "(  66 % )", "(   0 % )", "(  75 % )"), texts(v).subList(0, 10));
        BarGraph bars = v.findViewById(R.id.Manage_Objective_Statistics_BarGraph);
        assertEquals(5, bars.getBars().size());
        assertEquals("하", bars.getBars().get(0).getName());
        assertEquals(5, ((LineGraph) v.findViewById(R.id.Manage_Objective_Statistics_LineGraph)).getLines().get(0).getPoints().size());
    }

    @Test
    public void periodDrawsWeeksAndMonthsAndKeepsThemForTheTerm() {
        login("Parent", "P1001", "S2001");
        View v = host(new Period());
        BarGraph bars = v.findViewById(R.id.Report_Period_Graph_ProblemNumber);
        LineGraph levels = v.findViewById(R.id.Report_Period_Graph_ProblemLevel);
        // Four weekly bars by default; a week's bar name contains a slash.
        waitFor("the weeks", () -> bars.getBars().size() == 4);
        assertTrue(bars.getBars().get(3).getName().contains("/"));
        // the level line goes to its own graph
        assertEquals(4, levels.getLines().get(0).getPoints().size());
        // The correct rate has a single line in its own graph.
        assertEquals(1, ((LineGraph) v.findViewById(R.id.Report_Period_Graph_CorrectRate)).getLines().size());

        v.findViewById(R.id.Report_Period_Button_Month).performClick();
        // Monthly bar names end in 월.
        waitFor("the months", () -> bars.getBars().get(3).getName().endsWith("월"));
        List<?> months = bars.getBars();
        // Term keeps the very same bar list object, so tapping it does not redraw the month graph.
        v.findViewById(R.id.Report_Period_Button_Term).performClick();
        settle();
        assertSame(months, bars.getBars());

        // Week and then Month tapped at once: only the months are drawn, whichever answer comes last
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Completed tasks are counted before the taps, so two more mean both requests have been
        // answered.
        long done = pool.getCompletedTaskCount();
        v.findViewById(R.id.Report_Period_Button_Week).performClick();
        v.findViewById(R.id.Report_Period_Button_Month).performClick();
        waitFor("both answers", () -> pool.getCompletedTaskCount() >= done + 2);
        // Whatever order the answers came in, the graph holds only the month bars.
        assertEquals(months.size(), bars.getBars().size());
        for (Bar b : bars.getBars()) assertTrue(b.getName(), b.getName().endsWith("월"));
    }

    /** Manage's second page, the schedule of the signed-in student. */
    private static View schedule() {
        login("Student", "S2001", "S2001");
        View manage = host(Manage.newInstance("S2001"));
        ViewPager pages = manage.findViewById(R.id.Online_Pager);
        // Manage's second page title; making the page current lets the pager create it and lay it
        // out.
        assertEquals("2) 중장기 학습", pages.getAdapter().getPageTitle(1));
        pages.setCurrentItem(1);
        settle();
        // Child 1 is taken as the schedule page, so this relies on the pager having added its page
        // views in page order.
        View v = pages.getChildAt(1);
        // The road-map list gets its adapter once the schedule reply arrives.
        waitFor("the road map", () -> ((ListView) v.findViewById(R.id.Schedule_List)).getAdapter() != null);
        settle();
        return v;
    }

    @Test
    public void scheduleShowsTheRoadMap() {
        View v = schedule();
        ListView list = v.findViewById(R.id.Schedule_List);
        // The seed road map holds two books.
        assertEquals(2, list.getAdapter().getCount());
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("개념", "개념원리 중2-1 - 기본", "유형", "쎈 중2-1 - 실력")));
    }

    /** Opens the wizard and chooses the book 1000003; returns the wizard's dialog on its date page. */
    private static Dialog chooseBook(View schedule) {
        // The wizard opens as a dialog whose first page lists the books.
        schedule.findViewById(R.id.Schedule_Add_Btn).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView books = d.findViewById(R.id.Schedule_Add_Book_ListView);
        waitFor("the books", () -> books.getAdapter() != null);
        d.findViewById(R.id.Schedule_Add_Next_Btn_1).performClick();
        // Next without a chosen book is refused with a toast, and the wizard stays on the first
        // page.
        assertEquals("교재를 선택해주세요.", ShadowToast.getTextOfLatestToast());
        // Row 2 is book 1000003.
        books.performItemClick(null, 2, 2);
        d.findViewById(R.id.Schedule_Add_Next_Btn_1).performClick();
        settle();
        assertEquals(1, ((ViewPager) d.findViewById(R.id.Online_Pager)).getCurrentItem());
        return d;
    }

    @Test
    public void scheduleAddsABookThroughTheWizard() {
        View v = schedule();
        Dialog d = chooseBook(v);
        LocalDate end = LocalDate.now().plusDays(30);
        // The end is picked first, then the start, and the term between them reads 30 days.
        pick(d.findViewById(R.id.Schedule_Add_EndDate), end);
        pick(d.findViewById(R.id.Schedule_Add_StartDate), LocalDate.now());
        assertEquals("30일", text(d.getWindow().getDecorView(), R.id.Schedule_Add_Date_Choice_Term));
        d.findViewById(R.id.Schedule_Add_Next_Btn_2).performClick();
        // The dialog closes at once, and the server's reply arrives later as a toast.
        assertFalse(d.isShowing());
        waitFor("the record", () -> "커리큘럼 맵에 기록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The list now holds three books: the seed's two and the new one.
        assertEquals(3, ((ListView) v.findViewById(R.id.Schedule_List)).getAdapter().getCount());
        synchronized (server.data()) {
            // Exactly one stored schedule for this student and book, ending on the picked day in
            // Data.DAY's format.
            List<JsonObject> kept = server.data().where("schedules", s -> Data.s(s, "StudentID").equals("S2001")
                    && Data.s(s, "BookCode").equals("1000003"));
            assertEquals(1, kept.size());
            assertEquals(end.format(Data.DAY), Data.s(kept.get(0), "EndDate"));
        }
    }

    private static AlertDialog removeFirstRow(View schedule) {
        ListView list = schedule.findViewById(R.id.Schedule_List);
        // Taps the remove button of the first visible row.
        list.getChildAt(0).findViewById(R.id.Schedule_Item_RemoveButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("교재 목록에서 삭제 하시겠습니까?", shadowOf(confirm).getMessage().toString());
        // The negative button confirms here, as it does for log-out in MainITest.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        return confirm;
    }

    @Test
    public void scheduleRemovesABook() {
        View v = schedule();
        removeFirstRow(v);
        // The row leaves the list at once, and the server's confirmation comes later as a toast.
        assertEquals(1, ((ListView) v.findViewById(R.id.Schedule_List)).getAdapter().getCount());
        waitFor("the removal", () -> "커리큘럼 맵에 기록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.data()) {
            // The seed held two schedules for S2001, so one remains.
            assertEquals(1, server.data().where("schedules", s -> Data.s(s, "StudentID").equals("S2001")).size());
        }
    }

    @Test
    public void scheduleReportsAFailedRequestInsteadOfCrashing() throws Exception {
        View v = schedule();
        Dialog d = chooseBook(v);
        int closed;
        // A port that was free a moment ago and is now closed again, so connections to it are
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Only the app's address changes; the @After method restores it.
        System.setProperty(InitSet.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
        d.findViewById(R.id.Schedule_Add_Next_Btn_2).performClick();
        waitFor("the failed record", () -> "기록에 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the failed add's toast cannot satisfy the next wait.
        ShadowToast.reset();
        removeFirstRow(v);
        waitFor("the failed removal", () -> "기록에 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

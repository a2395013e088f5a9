/*
 * Drives the People_Calendar fragment under Robolectric against the shared test server and
 * compares what it shows with the server's rows for student S2001. login stores a sign-in whose
 * type sets parent or teacher behaviour, while the chosen student stays fixed. The fragment swaps
 * in a new mAttendanceDateItem with each month reply, so reload runs an action and waits for that
 * field to change. click and showMonth go through reload, so each month step is applied before the
 * next one. Day cells are the views tagged with a Date, matched by the "M월 d일" start of their
 * content description.
 */
package iclass.mathflat.parent.student.etc.calendar;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.LoginActivity;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.TestSupport;
import iclass.mathflat.parent.student.etc.Pay;
import stubserver.Data;

/** MainStudy's 더보기 page: the month's attendance, fee date and notices, a day's times, a notice, the log, log out. */
@RunWith(AppTestRunner.class)
public class PeopleCalendarTest {

    /**
     * The type decides parent or teacher, but the chosen student and its name are always S2001's.
     */
    private static void login(String userID, String type) {
        pref().setLoginData(userID, "", "이름", "", "01022220000", userID, "D2001", "", "", "P1001", "T1001", "", "M");
        pref().setType(type);
        pref().setStudentID("S2001");
        pref().setStudentName("이민준");
    }

    /** The page as MainStudyAdapter hosts it (no arguments), after its first reply. */
    private static People_Calendar calendar(boolean loaded) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        People_Calendar c = new People_Calendar();
        // With loaded set, the commit runs inside reload, so this returns only after the first
        // month reply has been applied.
        if (loaded) reload(c, () -> host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, c).commitNow());
        else host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, c).commitNow();
        return c;
    }

    private static void reload(People_Calendar c, Runnable action) {
        // The comparison is by reference, so any new item object counts as a reply even if its
        // content is equal. An action that brings no reply times out after waitFor's 15 seconds.
        Object before = c.mAttendanceDateItem;
        action.run();
        waitFor("the month", () -> c.mAttendanceDateItem != before);
    }

    private static void click(People_Calendar c, int button) {
        reload(c, () -> c.v.findViewById(button).performClick());
    }

    /** Shows the month of day (yyyy-MM-dd...) with the month buttons. */
    private static void showMonth(People_Calendar c, String day) {
        // Counts months from the shown month to the day's month. Calendar.MONTH is zero-based,
        // hence the minus one. For example, the day 2027-02-10 with January 2027 shown gives
        // (2027*12+1) - (2027*12+0) = 1, which is one Next click.
        long months = Integer.parseInt(day.substring(0, 4)) * 12 + Integer.parseInt(day.substring(5, 7)) - 1
                - (c.currentMonth.get(Calendar.YEAR) * 12 + c.currentMonth.get(Calendar.MONTH));
        // A negative count clicks Previous that many times; zero clicks nothing.
        for (long i = months; i < 0; i++) click(c, R.id.People_Calendar_CalendarView_Previous);
        for (long i = 0; i < months; i++) click(c, R.id.People_Calendar_CalendarView_Next);
    }

    private static List<String> months(People_Calendar c) {
        List<String> out = new ArrayList<>();
        // Only the month titles are direct TextView children of mCalendar, so the list holds one
        // title for each month shown.
        for (int i = 0; i < c.mCalendar.getChildCount(); i++)
            if (c.mCalendar.getChildAt(i) instanceof TextView) out.add(((TextView) c.mCalendar.getChildAt(i)).getText().toString());
        return out;
    }

    /** The day cells of the shown month whose marks include mark, as "M월 d일". */
    private static TreeSet<String> marked(People_Calendar c, String mark) {
        TreeSet<String> out = new TreeSet<>();
        for (View cell : cells(c.mCalendar, new ArrayList<>())) {
            String d = cell.getContentDescription().toString();
            // Keeps the description only up to and including 일. The marks that follow are used
            // only for matching.
            if (d.contains(mark)) out.add(d.substring(0, d.indexOf('일') + 1));
        }
        return out;
    }

    private static List<View> cells(View v, List<View> out) {
        // A Date tag is what marks a view as a day cell.
        if (v.getTag() instanceof java.util.Date) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static View cell(People_Calendar c, String day) {
        String name = Integer.parseInt(day.substring(5, 7)) + "월 " + Integer.parseInt(day.substring(8, 10)) + "일";
        for (View cell : cells(c.mCalendar, new ArrayList<>()))
            if (cell.getContentDescription().toString().startsWith(name)) return cell;
        throw new AssertionError("no cell " + name);
    }

    private static List<JsonObject> rows(String table, String key, String value) {
        synchronized (server().data()) {
            List<JsonObject> out = new ArrayList<>();
            // A null value keeps every row. Copies are made under the lock so the caller can read
            // them after it is released.
            for (JsonObject o : server().data().where(table, o -> value == null || Data.s(o, key).equals(value))) out.add(o.deepCopy());
            return out;
        }
    }

    private static String label(String day) {
        return Integer.parseInt(day.substring(5, 7)) + "월 " + Integer.parseInt(day.substring(8, 10)) + "일";
    }

    @Test
    public void theMonthsAttendanceFeeDateReminderAndNotices() {
        login("P1001", "Parent");
        People_Calendar c = calendar(true);
        // yyyy-MM of the real current date, which matches the month the page opens on.
        String thisMonth = LocalDate.now().toString().substring(0, 7);
        String next = Data.s(rows("fees", "StudentID", "S2001").get(0), "NextDate");
        assertEquals(label(next), ((TextView) c.v.findViewById(R.id.People_Calendar_Summary_Pay)).getText().toString());
        // The reminder shows three texts, and the middle one is the number of days from today to
        // NextDate.
        long diff = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(next));
        assertEquals(List.of("회비 결제일 ", String.valueOf(diff), "일 전입니다"), texts(c.v.findViewById(R.id.People_Calendar_PayAlarm)));

        TreeSet<String> attended = new TreeSet<>();
        for (JsonObject a : rows("attendance", "StudentID", "S2001"))
            if (Data.s(a, "DateTime").startsWith(thisMonth) && Data.n(a, "Mode") == 0) attended.add(label(Data.s(a, "DateTime")));
        assertEquals(attended, marked(c, "출석"));
        // The fee mark appears only when NextDate falls in the month shown.
        assertEquals(next.startsWith(thisMonth) ? new TreeSet<>(List.of(label(next))) : new TreeSet<>(), marked(c, "회비"));

        List<String> notices = texts(c.v.findViewById(R.id.People_Calendar_Notice_Container));
        for (JsonObject n : rows("notices", "ClassID", "D2001")) {
            String d = Data.s(n, "Date");
            // A class notice is listed only if its date is in this month, and then with its MM/dd
            // date.
            assertEquals(d.startsWith(thisMonth), notices.contains(Data.s(n, "Subject")));
            if (d.startsWith(thisMonth)) assertTrue(notices.contains(d.substring(5, 7) + "/" + d.substring(8, 10)));
        }
    }

    @Test
    public void aDaysAttendanceTimes() {
        login("P1001", "Parent");
        People_Calendar c = calendar(true);
        // The first attendance row of S2001; showMonth moves the page to that row's month.
        String day = Data.s(rows("attendance", "StudentID", "S2001").get(0), "DateTime");
        showMonth(c, day);
        cell(c, day).performClick();
        List<String> shown = texts(c.v.findViewById(R.id.People_Calendar_Detail_Container_Attendance));
        assertTrue(shown.toString(), shown.containsAll(List.of("이민준", "출석", "퇴실")));
        // The second text starts with the day's label followed by two spaces.
        assertTrue(shown.toString(), shown.get(1).startsWith(label(day) + "  "));
        assertEquals(View.VISIBLE, c.v.findViewById(R.id.People_Calendar_Detail_Container_Attendance_Title).getVisibility());
    }

    private static AlertDialog openNotice(People_Calendar c, String subject) {
        ViewGroup list = c.v.findViewById(R.id.People_Calendar_Notice_Container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.People_Calendar_Notice_Item);
            if (!texts(row).contains(subject)) continue;
            // The row is driven by a down and an up touch event at the same point and time, and
            // the dialog it opens is the latest alert dialog.
            long t = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            return ShadowAlertDialog.getLatestAlertDialog();
        }
        throw new AssertionError("no notice " + subject);
    }

    @Test
    public void readANoticeWithItsImage() {
        login("P1001", "Parent");
        People_Calendar c = calendar(true);
        for (JsonObject n : rows("notices", "ClassID", "D2001")) {
            showMonth(c, Data.s(n, "Date"));
            AlertDialog dialog = openNotice(c, Data.s(n, "Subject"));
            assertEquals(Data.s(n, "Contents"), ((TextView) dialog.findViewById(R.id.Notice_Dialog_Contents)).getText().toString());
            // The server stores the string "null" for a notice that has no image.
            boolean image = !Data.s(n, "ImageURL").equals("null");
            assertEquals(image ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.Notice_Dialog_Image).getVisibility());
            dialog.dismiss();
        }
    }

    @Test
    public void connectionLogForTeachers() {
        login("T1001", "Teacher");
        People_Calendar c = calendar(true);
        c.v.findViewById(R.id.Calendar_Connection_Log).performClick();
        Intent intent = shadowOf(c.getActivity()).getNextStartedActivity();
        assertEquals(People_Calendar_ConnectionLog.class.getName(), intent.getComponent().getClassName());
        People_Calendar_ConnectionLog log = TestSupport.start(People_Calendar_ConnectionLog.class, intent);
        // The adapter is set only once the log reply has arrived.
        waitFor("the log", () -> log.mConnectionAdapter != null);
        List<JsonObject> expected = rows("connections", "ParentID", "P1001");
        assertEquals(expected.size(), log.mConnectionAdapter.getCount());
        // The first row built shows the first connection's WhoConnect text.
        assertTrue(texts(log.mConnectionAdapter.getView(0, null, log.People_Calendar_Log_ListView)).contains(Data.s(expected.get(0), "WhoConnect")));
    }

    @Test
    public void logOutAndNoLogForParents() {
        login("P1001", "Parent");
        People_Calendar c = calendar(true);
        // A parent does not see the log button.
        assertEquals(View.GONE, c.v.findViewById(R.id.Calendar_Connection_Log).getVisibility());
        c.v.findViewById(R.id.Calendar_Connection_Logout).performClick();
        // The negative button confirms the logout, as it does on the ETC screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("로그아웃 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref().getId());
        assertEquals(LoginActivity.class.getName(), shadowOf(c.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.getActivity().isFinishing());
    }

    /**
     * Taps the fee date and picks one item from the list dialog it opens.
     */
    private static void choose(People_Calendar c, int which) {
        c.v.findViewById(R.id.People_Calendar_Summary_Pay).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    }

    @Test
    public void theFeeDateOffersTheFeesAndItsMonth() {
        login("P1001", "Parent");
        People_Calendar c = calendar(true);
        // Item 1 opens the fee screen.
        choose(c, 1);
        assertEquals(Pay.class.getName(), shadowOf(c.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // Moves away from the fee month first, so that item 2 has to jump back to it.
        click(c, R.id.People_Calendar_CalendarView_Previous);
        String next = Data.s(rows("fees", "StudentID", "S2001").get(0), "NextDate");
        // Item 2 loads NextDate's month, so the wait covers its reply.
        reload(c, () -> choose(c, 2));
        assertEquals(List.of(next.substring(0, 4) + "년 " + Integer.parseInt(next.substring(5, 7)) + "월"), months(c));
        assertEquals(new TreeSet<>(List.of(label(next))), marked(c, "회비"));
    }

    private static void today(People_Calendar c, int year, int month, int day) {
        // The month is converted to Calendar's zero-based form. The selected date follows the new
        // day.
        c.currentMonth.set(year, month - 1, day);
        c.mSelectedDate = c.currentMonth.getTime();
    }

    @Test
    public void monthButtonsShowOneWholeMonthOnAnyDay() {
        login("P1001", "Parent");
        People_Calendar c = calendar(true);
        today(c, 2027, 1, 31);
        // From 31 January, Next must land on February and not roll over into March.
        click(c, R.id.People_Calendar_CalendarView_Next);
        assertEquals(List.of("2027년 2월"), months(c));
        // February 2027 has 28 days, so there are 28 day cells and none from the months around it.
        assertEquals(28, cells(c.mCalendar, new ArrayList<>()).size());
        today(c, 2027, 3, 30);
        // From 30 March, Previous must land on February.
        click(c, R.id.People_Calendar_CalendarView_Previous);
        assertEquals(List.of("2027년 2월"), months(c));
        today(c, 2027, 5, 10);
        click(c, R.id.People_Calendar_CalendarView_Next);
        assertEquals(List.of("2027년 6월"), months(c));
    }

    @Test
    public void tappingADateBeforeTheFirstReply() {
        login("P1001", "Parent");
        // Tapping a day before any reply has arrived must still work.
        People_Calendar c = calendar(false);
        String today = LocalDate.now().toString();
        cell(c, today).performClick();
        // mPayDate is set once the first reply has been applied.
        waitFor("the month", () -> c.mPayDate != null);
        // The tapped day keeps its selected mark after the reply redraws the month.
        assertTrue(marked(c, "선택").contains(label(today)));
    }
}

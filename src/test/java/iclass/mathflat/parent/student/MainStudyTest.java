/*
 * Exercises MainStudy, the parent's and teacher's home screen, against the shared StubServer,
 * opening it through MainITest.open as parent P1001 or teacher T1001. page() reaches the main
 * pager's fragments through its FragmentPagerAdapter, so tests can look inside the first page
 * (Index) and the report page. The tests cover the child spinner and the tabs that stay in step
 * with their pagers. They also cover the update and migration checks, refresh and the profile
 * page. Edits to the shared seed data are made under its lock and undone in finally.
 */
package iclass.mathflat.parent.student;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import iclass.mathflat.parent.student.etc.ETC;
import iclass.mathflat.parent.student.index.Index;
import iclass.mathflat.parent.student.study.MainStudy;
import stubserver.Data;

/** The parent's and teacher's main screen MainStudy: update check, home, tabs, Index's menu, Index_Report, the migration check. */
@RunWith(AppTestRunner.class)
public class MainStudyTest {

    private static MainStudy parent(String studentID) {
        return MainITest.open(MainStudy.class, "Parent", "P1001", "01022220000", studentID, null);
    }

    private static Fragment page(MainStudy home, int position) {
        // Takes a page from the adapter's getItem; the tests then read that fragment's view, so
        // they depend on it being the page on screen.
        return ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.studyPager)).getAdapter()).getItem(position);
    }

    private static TabWidget reportTabs(MainStudy home) {
        // The report page's own TabWidget, nested inside page 1 of the main pager.
        return page(home, 1).getView().findViewById(android.R.id.tabs);
    }

    @Test
    public void parentHomeShowsTheChildTheTabsAndReportsWhoseTabsFollowThePager() {
        MainStudy home = parent("S2001");
        Spinner children = home.findViewById(R.id.actionbar_choice_student_spinner);
        // The spinner fills only after the children's reply, so its count is polled.
        waitFor("the children", () -> children.getCount() == 3);
        // Each row is a Pair whose second value is the shown name.
        assertEquals("이민준", ((Pair<?, ?>) children.getSelectedItem()).second);
        assertEquals("D2001", pref().getClassID());
        assertEquals(List.of("학습 기록", "보고서", "더보기"), texts(home.findViewById(android.R.id.tabs)));
        // A height above zero shows the first page was actually laid out inside the pager.
        assertTrue(page(home, 0).getView().getHeight() > 0);

        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        // Main tab 1 moves the main pager to page 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.studyPager)).getCurrentItem());
        TabHost reports = page(home, 1).getView().findViewById(android.R.id.tabhost);
        assertEquals(List.of("프로그레스", "난이도별", "단원별", "월별보고서"), texts(reports.getTabWidget()));
        ViewPager reportPager = page(home, 1).getView().findViewById(R.id.Index_Report_Frame);
        // The report tabs and their pager are linked both ways: a tab click moves the pager, and a
        // page change moves the tab.
        reports.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, reportPager.getCurrentItem());
        reportPager.setCurrentItem(3);
        assertEquals(3, reports.getCurrentTab());
    }

    @Test
    public void switchingChildStoresItAndReopens() {
        // Robolectric's own stand-in selection reports no row view, which the listener needs.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            MainStudy home = parent("S2001");
            Spinner children = home.findViewById(R.id.actionbar_choice_student_spinner);
            waitFor("the children", () -> children.getCount() == 3);
            // Row 2 is child S2002. The choice is stored with its name, then MainStudy restarts
            // and this instance finishes.
            children.setSelection(2);
            waitFor("the choice", () -> pref().getStudentID().equals("S2002"));
            assertEquals("이서연", pref().getStudentName());
            assertEquals(MainStudy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(home.isFinishing());
        } finally {
            // Cleared so later tests get Robolectric's default selection again.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void anOlderAppVersionAsksForTheUpdateAndBuildsNoTabs() {
        Data data = server().data();
        com.google.gson.JsonElement current;
        synchronized (data) {
            // The old value is kept so the finally block can put it back.
            current = data.root.get("versionCode");
            // A required version above the app's own makes the update check ask for an update.
            data.root.addProperty("versionCode", 100000);
        }
        try {
            // The login is written here and the screen built directly instead of through open(),
            // so no wait for tabs comes between the build and the update check.
            pref().setLoginData("P1001", "", "", "", "01022220000", "", "D2001", "", "", "P1001", "", "", "");
            pref().setType("Parent");
            pref().setStudentID("S2001");
            // Built without holding the data lock, so the version reply can arrive.
            MainStudy home = Robolectric.buildActivity(MainStudy.class).setup().get();
            waitFor("the update check", () -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("앱을 업데이트 해주세요."));
            assertEquals(0, ((TabWidget) home.findViewById(android.R.id.tabs)).getTabCount());
            // A result arrives with no tab to forward it to; the test only requires that this call
            // returns without throwing.
            home.onActivityResult(1, android.app.Activity.RESULT_OK, null);   // no tab to pass it to
        } finally {
            synchronized (data) {
                data.root.add("versionCode", current);
            }
        }
    }

    @Test
    public void aTeacherWithoutAChildGetsNoReportTabsUntilTheFirstChildIsApplied() {
        // A teacher with no stored child: the report page starts with no tabs while the first
        // child is fetched.
        MainStudy first = MainITest.open(MainStudy.class, "Teacher", "T1001", "01011110000", "", null);
        assertEquals(0, reportTabs(first).getTabCount());
        waitFor("the children", () -> !pref().getStudentID().isEmpty());
        assertEquals("S2001", pref().getStudentID());

        // Once the child is stored the screen restarts itself, and reopening with that intent
        // gives the four report tabs.
        Intent again = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        MainStudy home = MainITest.open(MainStudy.class, "Teacher", "T1001", "01011110000", "S2001", again);
        assertEquals(List.of("프로그레스", "난이도별", "단원별", "월별보고서"), texts(reportTabs(home)));
    }

    @Test
    public void indexMenuShowsTheJournalTheTextbooksOrTheWorksheets() {
        Index index = (Index) page(parent("S2001"), 0);
        GridView menu = index.getView().findViewById(R.id.Index_Grid);
        assertEquals(List.of("State"), shown(index));
        // Menu positions 1, 2 and 0 switch the visible child fragment; idle lets each fragment
        // transaction run before the check.
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Problem_Book"), shown(index));
        menu.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Online_Piece"), shown(index));
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("State"), shown(index));
    }

    private static List<String> shown(Index index) {
        List<String> out = new ArrayList<>();
        // A fragment counts only when it is not hidden and has a visible view, so a single name
        // means the others are out of sight.
        for (Fragment f : index.getChildFragmentManager().getFragments())
            if (!f.isHidden() && f.getView() != null && f.getView().getVisibility() == View.VISIBLE) out.add(f.getClass().getSimpleName());
        return out;
    }

    @Test
    public void refreshReopensInPlaceOfThisScreen() {
        MainStudy home = parent("S2001");
        // Refresh starts a new MainStudy and finishes this one.
        home.findViewById(R.id.actionbar_refresh).performClick();
        assertEquals(MainStudy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileShowsMyInfoWithItsLogOut() {
        MainStudy home = parent("S2001");
        // Unlike Main_I, this screen opens ETC as a fragment over android.R.id.content in the same
        // Activity, so no Activity is started.
        home.findViewById(R.id.actionbar_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        Fragment shownETC = home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shownETC instanceof ETC && shownETC.isResumed());
        assertTrue(shownETC.getView().findViewById(R.id.Button_Logout).isShown());
    }

    @Test
    public void aMigratedClassSendsTheUserToLogin() {
        Data data = server().data();
        synchronized (data) {
            // Marks class D2001 as migrated for the check that runs on resume.
            data.academy("D2001").addProperty("IsMigrated", "1");
        }
        try {
            // The app's own debug setting: check on every resume, not once in 30 minutes.
            ShadowSystemProperties.override("debug.migcheck_interval.iclass.mathflat.parent.student", "1");
            MainStudy home = parent("S2001");
            // The check's reply finishes the screen and starts Login.
            waitFor("the migration check", () -> home.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            synchronized (data) {
                // Put back so later tests in the class see the class as not migrated.
                data.academy("D2001").addProperty("IsMigrated", "0");
            }
        }
    }
}

/*
 * These tests run Grading and Problem_Online in a bare FragmentActivity against the stub server.
 * keepSeed and restoreSeed copy the server's root data before each test and put it back
 * afterwards. Without that, the records posted by the submission test would stay for later tests.
 * fullScreenAndBack sends the lecture video to FullscreenVideoViewerActivity and passes its result
 * back. The inline-video Grading test and the online-problem test both end with it.
 */
package iclass.mathflat.parent.student.study;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static iclass.mathflat.parent.student.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.study.grading.Grading;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online;
import iclass.mathflat.parent.student.video.FullscreenVideoViewerActivity;

/** Grading and Problem_Online: Fragments that nothing in the app hosts, run in a plain FragmentActivity. */
@RunWith(AppTestRunner.class)
public class StudyTest {

    /**
     * Holds a snapshot of the server's root object, taken before each test.
     */
    private JsonObject saved;

    @Before
    public void keepSeed() {
        synchronized (server().data()) {
            // deepCopy keeps the snapshot apart from the live lists the test and the server
            // change.
            saved = server().data().root.deepCopy();
        }
    }

    @After
    public void restoreSeed() {
        synchronized (server().data()) {
            // Each top-level key in the snapshot replaces the live value. Keys the snapshot lacks
            // are left as they are.
            for (String k : saved.keySet()) server().data().root.add(k, saved.get(k));
        }
    }


    /** Full screen and back: the inline video continues where the full screen stopped. */
    private static void fullScreenAndBack(FragmentActivity a) {
        // The lecture button opens the inline player layout, which the assertion checks before
        // going full screen.
        a.findViewById(R.id.study_lecture_Btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.study_lecture_layout).getVisibility());
        a.findViewById(R.id.study_lecture_fullscreen_Btn).performClick();
        // Peeking leaves the intent queued, and its URL extra names the lecture file.
        Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertTrue(asked.getStringExtra("URL").endsWith("/lecture/crossroad.mp4"));
        // The full-screen activity is built from the same intent the host asked for, as the system
        // would start it.
        FullscreenVideoViewerActivity full = Robolectric.buildActivity(FullscreenVideoViewerActivity.class, asked).setup().get();
        // 42000 ms is a position the host could not have reached itself, so finding it inline
        // proves it came from the result.
        full.fullVideoView.seekTo(42000);
        full.onBackPressed();
        // receiveResult passes the full-screen activity's result code and intent to the host's
        // onActivityResult for the request that started it.
        shadowOf(a).receiveResult(asked, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals(42000, ((VideoView) a.findViewById(R.id.study_lecture_Movie)).getCurrentPosition());
    }

    /**
     * Returns the first EditText found depth first, or null if the subtree has none.
     */
    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void gradingVideoResumesAtTheFullScreenPosition() {
        Grading g = new Grading();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app calls setContext before adding the fragment.
        // gradingRecreatedWithoutItsContextListsItsProblems covers the case where it is never
        // called.
        g.setContext(a);
        // commitNow creates the views at once, so the lecture button can be found right away.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, g).commitNow();
        fullScreenAndBack(a);
    }

    @Test
    public void gradingListFlipsResults() {
        Grading g = new Grading();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        g.setContext(a);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, g).commitNow();
        ListView list = a.findViewById(R.id.grading_correct_listView);
        waitFor("the list", () -> list.getAdapter() != null);
        assertEquals("2", ((TextView) a.findViewById(R.id.grading_correct_problemTotalNumber)).getText().toString());
        // getView with a null convertView builds a new row instead of reading a laid-out child.
        // Clicking on it still updates the fragment's counters.
        View row = list.getAdapter().getView(0, null, list);
        // The row texts are the number, the page, the answer and the mark.
        assertEquals(List.of("1", "6p", "2", "O"), texts(row));
        // One click turns O into X, which makes the wrong count 1 and sets the progress bar to 1.
        row.findViewById(R.id.grading_correct_itemLayout).performClick();
        assertEquals("X", ((TextView) row.findViewById(R.id.grading_correct_itemChangeBtn)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.grading_correct_problemWrongNumber)).getText().toString());
        assertEquals(1, ((ProgressBar) a.findViewById(R.id.grading_correct_problemPercent)).getProgress());
        // The change button flips the result back, and the wrong count returns to 0.
        row.findViewById(R.id.grading_correct_itemChangeBtn).performClick();
        assertEquals("0", ((TextView) a.findViewById(R.id.grading_correct_problemWrongNumber)).getText().toString());
    }

    @Test
    public void gradingRecreatedWithoutItsContextListsItsProblems() {
        FragmentActivity a = host(new Grading());   // as Android recreates it: setContext is not called
        ListView list = a.findViewById(R.id.grading_correct_listView);
        waitFor("the list", () -> list.getAdapter() != null);
        assertEquals("2", ((TextView) a.findViewById(R.id.grading_correct_problemTotalNumber)).getText().toString());
    }

    @Test
    public void onlineProblemSetIsAnsweredAndSubmitted() {
        // Signs in as student S2001, whose online problem set the server holds.
        pref().setLoginData("S2001", "acc", "이민준", "", "01033330000", "", "D2001", "", "", "P1001", "T1001", "", "M");
        pref().setType("Student");
        FragmentActivity a = host(new Problem_Online());
        ListView list = a.findViewById(R.id.grading_correct_listView);
        waitFor("the problems", () -> list.getAdapter() != null);
        assertEquals("10", ((TextView) a.findViewById(R.id.grading_correct_problemTotalNumber)).getText().toString());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(List.of("유한소수로 나타낼 수 있는 분수", "1", "하")));
        // Choice 3 is clicked on row 0 and choice 1 on row 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.problem_item_single_3).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.problem_item_single_1).performClick();
        for (int i : new int[]{2, 5}) {   // the short answers; the one of row 8 is left empty
            field(list.getAdapter().getView(i, null, list)).setText(i == 2 ? "7" : "4/9");
        }
        a.findViewById(R.id.grading_correct_sendBtn).performClick();
        // Scoring is posted in the background, so the test waits until Online records appear.
        waitFor("the scoring", () -> !online().isEmpty());
        // Four records are expected, for the answered rows 0, 1, 2 and 5 in that order. Row 8 was
        // left empty and produces none.
        assertEquals(List.of("10001:1", "10002:-3", "10003:1", "10006:1"), online().stream()
                .map(r -> r.get("ProblemID").getAsInt() + ":" + r.get("result").getAsInt()).collect(Collectors.toList()));
        fullScreenAndBack(a);
    }

    private static List<JsonObject> online() {
        synchronized (server().data()) {
            // where is called while holding the Data monitor, and only records whose Source is
            // Online are kept.
            return server().data().where("records", r -> r.get("Source").getAsString().equals("Online"));
        }
    }
}

/*
 * Robolectric tests for the pattern report fragment Pattern, the pattern screen Pattern_Contents
 * and its two lecture fragments, all run against the stub server. Before each test a parent login
 * viewing S2001 is written into preferences and the stub's whole data root is deep-copied. After
 * the test every top-level key in that copy is written back, so a test that changes the seed, such
 * as a grade or an added record, leaves it as it was. Lists are read by rendering each adapter
 * row, and waitFor polls until loads finish.
 */
package iclass.mathflat.parent.student.pattern;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static iclass.mathflat.parent.student.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.TestSupport;

/** The pattern report (Pattern, page 단원별 of Index_Report) and a pattern's screens. */
@RunWith(AppTestRunner.class)
public class PatternTest {


    /**
     * The snapshot of the stub's root that signIn takes and restoreSeed writes back.
     */
    private JsonObject saved;

    @Before
    public void signIn() {
        pref().setLoginData("P1001", "acc", "이부모", "", "01022220000", "", "D2001", "", "", "", "", "", "M");
        pref().setType("Parent");
        pref().setStudentID("S2001");
        synchronized (server().data()) {
            // The copy is taken while holding the lock, so it cannot catch a write that is half
            // done.
            saved = server().data().root.deepCopy();
        }
    }

    @After
    public void restoreSeed() {
        synchronized (server().data()) {
            // add replaces the value under each key with the snapshot's value.
            for (String k : saved.keySet()) server().data().root.add(k, saved.get(k));
        }
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Texts of every row, rendered fresh, joined in row order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    @Test
    public void reportOfTheCurrentSemester() {
        FragmentActivity a = host(new Pattern());
        ViewGroup list = a.findViewById(R.id.report_pattern_list);
        waitFor("the report", () -> list.getChildCount() > 0);
        assertEquals("I. 수와 식의 계산", ((TextView) a.findViewById(R.id.report_pattern_chapter_big)).getText().toString());
        // Each small chapter lists its number and name, its rate, then its pattern names, in that
        // order.
        assertEquals(List.of("01 유리수와 순환소수", "62 %", "유한소수로 나타낼 수 있는 분수", "순환소수를 분수로 나타내기",
                "02 단항식의 계산", "50 %", "지수법칙", "단항식의 곱셈과 나눗셈"), texts(list));
        // The chapter spinner holds four entries.
        assertEquals(4, ((Spinner) a.findViewById(R.id.report_pattern_chapter_big_spinner)).getCount());
    }

    @Test
    public void switchesBigChapterAndSemester() {
        FragmentActivity a = host(new Pattern());
        ViewGroup list = a.findViewById(R.id.report_pattern_list);
        waitFor("the report", () -> list.getChildCount() > 0);
        Spinner chapters = a.findViewById(R.id.report_pattern_chapter_big_spinner);
        // Index 2 is the second big chapter, and the list must switch to its first small chapter.
        chapters.setSelection(2, false);
        waitFor("the other chapter", () -> texts(list).contains("03 부등식의 해와 성질"));
        assertEquals("II. 부등식과 연립방정식", ((TextView) a.findViewById(R.id.report_pattern_chapter_big)).getText().toString());

        // Idling the main looper before and after the selection lets the spinner's listener run
        // and its semester dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        chapters.setSelection(chapters.getCount() - 1, false);                   // ··· 다른 학기 선택
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);       // 초5-1학기 - 2015 교육과정
        waitFor("the other semester", () -> texts(list).contains("01 혼합 계산의 순서"));
        assertEquals("1. 자연수의 혼합 계산", ((TextView) a.findViewById(R.id.report_pattern_chapter_big)).getText().toString());
    }

    @Test
    public void aSemesterWithoutChaptersStillOffersTheOtherSemesters() {
        synchronized (server().data()) {
            // Grade 3 leads to a semester with no chapters. restoreSeed puts the grade back
            // afterwards.
            server().data().user("S2001").addProperty("Grade", 3);
        }
        FragmentActivity a = host(new Pattern());
        Spinner chapters = a.findViewById(R.id.report_pattern_chapter_big_spinner);
        waitFor("the report", () -> chapters.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Even with no chapters the last spinner entry still opens the semester dialog.
        chapters.setSelection(chapters.getCount() - 1, false);                   // ··· 다른 학기 선택
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void opensAPattern() {
        FragmentActivity a = host(new Pattern());
        ViewGroup list = a.findViewById(R.id.report_pattern_list);
        waitFor("the report", () -> list.getChildCount() > 0);
        // Item 1 is the second pattern, which the intent must carry as PatternCode 2210102.
        findGrid(list).performItemClick(null, 1, 1);
        Intent next = TestSupport.nextStarted();
        assertEquals(Pattern_Contents.class.getName(), next.getComponent().getClassName());
        assertEquals("2210102", next.getStringExtra("PatternCode"));
    }

    private static GridView findGrid(View v) {
        // A depth-first search that returns the first GridView found, or null if there is none.
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = findGrid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    private static Pattern_Contents contents() {
        Pattern_Contents c = Robolectric.buildActivity(Pattern_Contents.class, new Intent().putExtra("PatternCode", "2210101")).setup().get();
        // The history list view exists only after loading, so it is polled for.
        waitFor("the history", () -> c.findViewById(R.id.pattern_contents_frame_listView) != null);
        return c;
    }

    @Test
    public void patternHistory() {
        Pattern_Contents c = contents();
        assertEquals("유한소수로 나타낼 수 있는 분수", ((TextView) c.findViewById(R.id.pattern_contents_name)).getText().toString());
        assertEquals("4", ((TextView) c.findViewById(R.id.pattern_contents_correct_num)).getText().toString());
        assertEquals("2", ((TextView) c.findViewById(R.id.pattern_contents_incorrect_num)).getText().toString());
        // 4 right out of 6 counted is 66.666…, shown as "66.6 %", which means it is cut to one
        // decimal place, not rounded.
        assertEquals("66.6 %", ((TextView) c.findViewById(R.id.pattern_contents_correctRate)).getText().toString());
        List<String> rows = rows(c.findViewById(R.id.pattern_contents_frame_listView));
        assertTrue(rows.toString(), rows.containsAll(List.of("유리수 단원 점검", "개념원리 중2-1", "10p 2번", "④", "⑤")));
    }

    @Test
    public void anUnscoredTextbookRowHidesTheAnswerOfTheRowItReuses() {
        synchronized (server().data()) {
            // A copy of the first record with result 0 is appended, giving an unscored textbook
            // row for the same problem.
            JsonObject unscored = server().data().list("records").get(0).getAsJsonObject().deepCopy();   // 20001, textbook
            unscored.addProperty("result", 0);
            server().data().list("records").add(unscored);
        }
        ListView l = contents().findViewById(R.id.pattern_contents_frame_listView);
        int scored = -1, open = -1;
        // The last textbook row with result 0 becomes open, and the last with any other result
        // becomes scored.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            Pattern_Contents_Wrong_ListItem item = (Pattern_Contents_Wrong_ListItem) l.getAdapter().getItem(i);
            if (item.getProblemSource().equals("Book")) {
                if (item.getResult() == 0) open = i;
                else scored = i;
            }
        }
        View row = l.getAdapter().getView(scored, null, l);
        assertEquals(View.VISIBLE, row.findViewById(R.id.report_pattern_detail_answerinfo_layout).getVisibility());
        // Passing the scored row's view as convertView makes sure the adapter hides the answer
        // views again when the view is reused.
        l.getAdapter().getView(open, row, l);
        assertEquals(View.GONE, row.findViewById(R.id.report_pattern_detail_answerinfo_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.report_pattern_detail_answer_correct).getVisibility());
    }

    @Test
    public void practisesThePattern() {
        Pattern_Contents c = contents();
        c.findViewById(R.id.pattern_contents_btn_practice).performClick();
        // Idling lets the practice list load after the click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView practice = c.findViewById(R.id.grading_correct_listView);
        waitFor("the practice", () -> practice.getAdapter() != null);
        // Three practice problems, two multiple choice and one written, at levels 하, 중 and 상.
        assertEquals(List.of("객관식", "유한소수로 나타낼 수 있는 분수", "하", "객관식", "유한소수로 나타낼 수 있는 분수", "중",
                "주관식", "유한소수로 나타낼 수 있는 분수", "상"), rows(practice));
    }

    private static List<JsonObject> records(String type) {
        synchronized (server().data()) {
            // Lecture logs of one video type for S2001 and pattern 2210101, read while holding the
            // lock.
            return server().data().where("lectureRecords", r -> r.get("VideoType").getAsString().equals(type)
                    && r.get("StudentID").getAsString().equals("S2001") && r.get("PatternCode").getAsString().equals("2210101"));
        }
    }

    /** Both lecture fragments, hosted as Android would (nothing in the app places them). */
    @Test
    public void lecturesPlayAndLogTheViewing() throws InterruptedException {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Pattern_Contents_Lecture_Concept concept = Pattern_Contents_Lecture_Concept.newInstance("S2001", "2210101");
        Pattern_Contents_Lecture_Piece piece = Pattern_Contents_Lecture_Piece.newInstance("S2001", "2210101");
        // Both fragments are added to one host and committed at once, so both start loading
        // together.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, concept).add(android.R.id.content, piece).commitNow();
        // The concept fragment shows a choice dialog while the piece fragment loads its video, and
        // both must be ready before going on.
        waitFor("the lectures", () -> ShadowAlertDialog.getLatestAlertDialog() != null && piece.getLoadedVideoId() != null);
        assertEquals("pc2210101", piece.getLoadedVideoId());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        assertTrue(texts(choice.getListView().getAdapter().getView(1, null, choice.getListView())).contains("유한소수 판별법"));
        // Choosing the second entry loads video vid2210101b in the concept fragment.
        shadowOf(choice).clickOnItem(1);
        assertEquals("vid2210101b", concept.getLoadedVideoId());
        int before = records("Concept").size();
        Thread.sleep(Pattern_Contents_Lecture_Concept.RECORD_INTERVAL + 100);   // watched longer than the interval (wall clock)
        // Pausing the host comes after the wait, and then new concept logs and exactly one piece
        // log must appear.
        host.pause();
        waitFor("the viewing logs", () -> records("Concept").size() > before && records("Piece").size() == 1);
        // The first record past the earlier count is the newly written concept log.
        assertEquals("vid2210101b", records("Concept").get(before).get("VideoID").getAsString());
        assertEquals("pc2210101", records("Piece").get(0).get("VideoID").getAsString());
    }
}

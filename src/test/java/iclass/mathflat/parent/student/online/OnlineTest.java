/*
 * Robolectric tests that drive the online-worksheet screens against the stub server and then check
 * both what the screens show and what the server's data holds. Each test first writes the login
 * into preferences. It then opens a screen either through the Index menu or by building an
 * activity from an intent, taps views, and polls with waitFor until loads and saves that finish
 * later have settled. Server data is read while holding the lock on server().data() and is
 * deep-copied before it is returned. Rows that repeat one view id are reached by walking the view
 * tree in order.
 */
package iclass.mathflat.parent.student.online;

import static iclass.mathflat.parent.student.TestSupport.context;
import static iclass.mathflat.parent.student.TestSupport.kept;
import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static iclass.mathflat.parent.student.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.index.Index;
import stubserver.Data;

/** Online worksheets: the list, scoring and answers, reports, weak patterns, practice sets, solving and making worksheets. */
@RunWith(AppTestRunner.class)
public class OnlineTest {

    /**
     * Only the account type, the id and the chosen student vary between tests. The id fills two
     * places in setLoginData and every other field is fixed.
     */
    private static void login(String type, String id, String studentID) {
        pref().setLoginData(id, "", "이민준", "민준", "01033330000", id, "D2001", "", "", "P1001", "T1001", "", "M");
        pref().setType(type);
        pref().setStudentID(studentID);
    }

    /** Index (학습 기록) as MainStudy and Main_I host it, then its 학습지 menu: Online_Piece with Online_Piece_My. */
    private static ListView myWorksheets() {
        // host places the Index fragment in a FragmentActivity, so the menu and its child screens
        // are laid out there.
        FragmentActivity main = host(new Index());
        GridView menu = main.findViewById(R.id.Index_Grid);
        // Position 2 is the third grid entry. A real item view is built for the click because
        // performItemClick only passes it along.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // The list and its adapter appear only after the worksheets load, so both are polled for
        // rather than read at once.
        waitFor("the worksheets", () -> main.findViewById(R.id.OnlineStudy_Piece_My_ListContainer) != null
                && ((ListView) main.findViewById(R.id.OnlineStudy_Piece_My_ListContainer)).getAdapter() != null);
        return main.findViewById(R.id.OnlineStudy_Piece_My_ListContainer);
    }

    /**
     * Every row is rendered fresh with a null convertView and matched by any of its texts. The
     * first match wins, and a missing subject fails the test with that subject in the message.
     */
    private static View row(ListView list, String subject) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(subject)) return row;
        }
        throw new AssertionError(subject + " not listed");
    }


    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and first
        // loads have begun when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Dialog dialogShowing(String text) {
        // Only the latest dialog is checked, so an earlier dialog that holds the same text does
        // not count.
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * IDs are compared as strings, so both a numeric id such as 3002 and a string id from a screen
     * field find the same entry. The result is null when no piece matches.
     */
    private static JsonObject piece(Object id) {
        synchronized (server().data()) {
            for (JsonElement e : server().data().list("pieces"))
                if (e.getAsJsonObject().get("ID").getAsString().equals(String.valueOf(id))) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    /**
     * The newest piece is the last entry for that student in the list's order, deep-copied while
     * the lock is held.
     */
    private static JsonObject newestPiece(String studentID) {
        synchronized (server().data()) {
            JsonObject last = null;
            for (JsonElement e : server().data().list("pieces"))
                if (e.getAsJsonObject().get("StudentID").getAsString().equals(studentID)) last = e.getAsJsonObject();
            return last == null ? null : last.deepCopy();
        }
    }

    /**
     * A pre-order walk that includes the root, so a parent always comes before its children in the
     * result.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /**
     * Matches keep tree order, so get(3) in a test means the fourth view with that id from the
     * top.
     */
    private static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        for (View v : views(root)) if (v.getId() == id) out.add(v);
        return out;
    }

    @Test
    public void myWorksheetsAreScoredOrAnswered() {
        // A parent account viewing student S2001. The list must leave out rows of any other
        // student.
        login("Parent", "P1001", "S2001");
        pref().setDisplaySolutionAfterScoring(true); // as MainStudy sets it for the chosen child
        ListView list = myWorksheets();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertFalse(texts(list.getAdapter().getView(i, null, list)).contains("혼합 계산 익히기")); // S2002's
        assertTrue(texts(row(list, "유리수 단원 점검")).contains("75점"));
        // 3002, set yesterday, is recent; it is scored by hand.
        View toScore = row(list, "단항식 연습");
        assertTrue(texts(toScore).contains("채점"));
        // The date of this recent worksheet is drawn in the red icon colour.
        assertEquals(context().getColor(R.color.icon_red),
                ((TextView) toScore.findViewById(R.id.OnlineStudy_Piece_My_Item_Date)).getCurrentTextColor());
        // 3003 takes answers (PieceSubmitType 1, PieceType 0): its row offers the submit icon.
        View answerRow = row(list, "부등식 답안 제출");
        // Child 2 of the switcher is the submit icon that this row must show.
        assertEquals(View.VISIBLE, ((ViewGroup) answerRow.findViewById(R.id.OnlineStudy_Piece_My_Item_Switcher)).getChildAt(2).getVisibility());

        // The Input icon opens the scoring dialog, which is recognised by its problem label "4번".
        row(list, "단항식 연습").findViewById(R.id.OnlineStudy_Piece_My_Item_Input).performClick();
        Dialog scoring = dialogShowing("4번");
        // Marking every problem right and then tapping the fourth answer mark leaves three of four
        // right, which gives the 75 points checked after submitting.
        scoring.findViewById(R.id.OnlineStudy_Piece_My_Input_allO).performClick();
        all(scoring.getWindow().getDecorView(), R.id.Online_Answer_Item_backgrounda).get(3).performClick();
        scoring.findViewById(R.id.OnlineStudy_Piece_My_Input_Submit).performClick();
        assertEquals("완료 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(list, "단항식 연습")).contains("75점"));
        // The row shows the score before the server write finishes, so State 2 (scored) is polled
        // for and only then is Score read.
        waitFor("the scores kept", () -> piece(3002).get("State").getAsInt() == 2);
        assertEquals(75, piece(3002).get("Score").getAsInt());

        row(list, "부등식 답안 제출").findViewById(R.id.OnlineStudy_Piece_My_Item_Submit).performClick();
        Dialog answers = dialogShowing("정답 제출");
        // The dialog loads its problems after it is shown, so the test waits until both
        // first-choice buttons exist.
        waitFor("the problems", () -> all(answers.getWindow().getDecorView(), R.id.problem_item_single_1).size() == 2);
        List<View> first = all(answers.getWindow().getDecorView(), R.id.problem_item_single_1);
        // Choice 1 is picked on both problems. With keys 4 and 1 only the second is right, so 1 of
        // 2 gives the 50 points checked below.
        first.get(0).performClick(); // 10013: the key is 4
        first.get(1).performClick(); // 10015: the key is 1
        answers.findViewById(R.id.OnlineStudy_Piece_My_Input_Submit).performClick();
        waitFor("the answers kept", () -> piece(3003).get("State").getAsInt() == 2);
        assertEquals(50, piece(3003).get("Score").getAsInt());

        // Review of the scored worksheet with its solutions.
        row(list, "유리수 단원 점검").findViewById(R.id.OnlineStudy_Piece_My_Item_Score).performClick();
        // The review dialog of an already scored worksheet is found by its "풀이 보기" button text.
        Dialog review = dialogShowing("풀이 보기");
        // In review the submit button is gone, so scores cannot be sent again.
        assertEquals(View.GONE, review.findViewById(R.id.OnlineStudy_Piece_My_Input_Submit).getVisibility());
        View show = all(review.getWindow().getDecorView(), R.id.Online_Answer_Item_Detail_Show_Button).get(0);
        // Tapping the first solution button opens that solution and turns its label into "풀이 접기".
        show.performClick();
        assertEquals("풀이 접기", ((TextView) show).getText().toString());
    }

    @Test
    public void worksheetContentsAndReport() {
        // A student account this time, so the student's own list is shown.
        login("Student", "S2001", "S2001");
        row(myWorksheets(), "유리수 단원 점검").findViewById(R.id.OnlineStudy_Piece_My_Item_Subject).performClick();
        waitFor("the contents", () -> ShadowDialog.getLatestDialog() != null);
        Dialog contents = ShadowDialog.getLatestDialog();
        // The contents dialog fills its problem list later, so the test waits for four children.
        // The summary must then read 4.
        waitFor("the problems", () -> ((ViewGroup) contents.findViewById(R.id.Piece_Content_ProblemList)).getChildCount() == 4);
        assertEquals("4", ((TextView) contents.findViewById(R.id.Piece_Content_summary_problemNumber)).getText().toString());

        // Piece_Report_Dialog has no place in the app: shown as a DialogFragment with its argument.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The report argument "3001" is the same worksheet the list shows with 75 points and four
        // problems, and the brief page must show both numbers.
        Piece_Report_Dialog report = Piece_Report_Dialog.newInstance("3001");
        report.show(activity.getSupportFragmentManager(), "report");
        waitFor("the report pages", () -> report.mViewPager != null && report.mViewPager.getAdapter() != null
                && report.getChildFragmentManager().getFragments().size() >= 1);
        List<String> brief = texts(report.getChildFragmentManager().getFragments().get(0).getView());
        assertTrue(brief.toString(), brief.contains("75") && brief.contains("4"));
        // The problem page's fragment exists only after the tab switch, hence the wait for a
        // second child fragment.
        report.mTabHost.setCurrentTab(1);
        waitFor("the problem page", () -> report.getChildFragmentManager().getFragments().size() == 2);
        assertEquals(2, report.mViewPager.getAdapter().getCount());
    }

    @Test
    public void weakPatternsMakeAWorksheetOfTheCheckedPatterns() {
        login("Student", "S2001", "S2001");
        // Online_Weak has no place in the app (Online and Online_Piece.setupFragment(3) are not reached).
        FragmentActivity activity = host(Online_Weak.newInstance());
        ListView patterns = activity.findViewById(R.id.OnlineStudy_List_Listview);
        // The four pattern rows arrive after a load, so the count is polled.
        waitFor("the pattern table", () -> patterns.getAdapter() != null && patterns.getAdapter().getCount() == 4);
        // 유한소수로 나타낼 수 있는 분수: right of its kept answers, those marked -1 (modified) not counted
        Predicate<JsonObject> pattern = r -> Data.s(r, "StudentID").equals("S2001") && Data.s(r, "unitCode").equals("2210101");
        // Expected rate = records with result 1 / records whose result is not -1, both for S2001
        // and pattern 2210101 in the seed. For example, 4 right out of 6 counted gives about
        // 0.667.
        float rate = (float) kept("records", pattern.and(r -> Data.n(r, "result") == 1)) / kept("records", pattern.and(r -> Data.n(r, "result") != -1));
        Online_List_Item item = null;
        // The item is looked up by its pattern code, not by position, and the last matching item
        // is kept.
        for (int i = 0; i < patterns.getAdapter().getCount(); i++)
            if (((Online_List_Item) patterns.getAdapter().getItem(i)).getPatternCode().equals("2210101"))
                item = (Online_List_Item) patterns.getAdapter().getItem(i);
        assertEquals(rate, item.getRate(), 1e-6f);
        ViewGroup history = activity.findViewById(R.id.OnlineStudy_contents_problem_history);
        waitFor("the pattern history", () -> history.getChildCount() > 0);
        // Position 3 is chosen without a row view. The history then has to list the textbook name
        // for that pattern.
        patterns.performItemClick(null, 3, 3); // 유한소수로 나타낼 수 있는 분수: book and online answers
        waitFor("its history", () -> texts(history).contains("개념원리 중2-1"));

        activity.findViewById(R.id.OnlineStudy_contents_startBtn).performClick();
        // The start button only fires an intent, so the dialog activity is built from that intent
        // here.
        Online_Piece_Weak_Dialog dialog = start(Online_Piece_Weak_Dialog.class, shadowOf(activity).getNextStartedActivity());
        ListView rows = dialog.findViewById(R.id.OnlineStudy_List_Listview);
        waitFor("the patterns", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        Online_List_Item dropped = (Online_List_Item) rows.getAdapter().getItem(0);
        ((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.OnlineStudy_list_item_checkbox)).performClick();
        assertFalse(dropped.isChecked());
        dialog.findViewById(R.id.OnlineStudy_Weak_Dialog_Expect_Submit_Button).performClick();
        // The dialog closes once the worksheet is saved. Only after that are the toast and the new
        // server piece checked.
        waitFor("the saved worksheet", dialog::isFinishing);
        assertEquals("학습지가 저장되었습니다.", ShadowToast.getTextOfLatestToast());
        JsonObject saved = newestPiece("S2001");
        assertEquals("Pattern", saved.get("StudyType").getAsString());
        // None of the saved problems may belong to the unchecked pattern. Each problem's unitCode
        // is read from the server while holding the lock.
        synchronized (server().data()) {
            for (JsonElement id : saved.getAsJsonArray("problems"))
                assertFalse(dropped.getPatternCode().equals(server().data().problem(id.getAsInt()).get("unitCode").getAsString()));
        }
    }

    @Test
    public void aPracticeSetIsSolvedWithTheKeypadsAndKept() {
        login("Student", "S2001", "S2001");
        Online_Weak weak = Online_Weak.newInstance();
        FragmentActivity activity = host(weak);
        // mUserMathData holds the loaded patterns, and the init fragment added below reads them
        // from this parent.
        waitFor("the pattern table", () -> weak.mUserMathData != null);
        // Online_Contents_init has no place in the app; it reads its parent Online_Weak's patterns.
        Online_Contents_init init = Online_Contents_init.newInstance("Online_Weak");
        // commitNow adds the fragment as a child of Online_Weak at once, so its start button
        // exists on the next line.
        weak.getChildFragmentManager().beginTransaction().add(init, "init").commitNow();
        init.getView().findViewById(R.id.OnlineStudy_contents_startBtn).performClick();
        Online_GetProblem set = start(Online_GetProblem.class, shadowOf(activity).getNextStartedActivity());
        waitFor("the problems", () -> set.mAdapter != null && set.mItem.size() == 4);
        // Four problems are spread over two input pages.
        assertEquals(2, set.mInputPageAdapter.getCount());
        set.findViewById(R.id.OnlineStudy_Problem_Submit_Btn).performClick();
        // Submitting with no answers is refused with a toast, and the activity stays open.
        assertEquals("답하지 않은 문항이 있습니다. 다시 점검 해보세요.", ShadowToast.getTextOfLatestToast());
        for (Online_GetProblem_ListItem item : set.mItem) {
            // Rows are built with a null parent. Each gets choice 1 if it is multiple choice and
            // "7" in any text field, so no problem is left unanswered.
            View row = set.mAdapter.getView(set.mItem.indexOf(item), null, null);
            List<View> first = all(row, R.id.problem_item_single_1);
            if (!first.isEmpty()) first.get(0).performClick();
            for (View field : views(row)) if (field instanceof EditText) ((EditText) field).setText("7");
        }
        set.findViewById(R.id.OnlineStudy_Problem_Submit_Btn).performClick();
        assertTrue(set.isFinishing());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. On 5 March the subject reads "[3/5] 취약유형 학습
        // - 민준".
        String subject = "[" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "] 취약유형 학습 - 민준";
        waitFor("the kept set", () -> newestPiece("S2001").get("Subject").getAsString().equals(subject));
        // The kept set's StudyType is the Source name Online_Weak.
        assertEquals("Online_Weak", newestPiece("S2001").get("StudyType").getAsString());

        // The 상위권 도전 set: no screen starts it, so started as the host would, on the same patterns.
        Online_GetProblem strength = start(Online_GetProblem.class, new Intent(context(), Online_GetProblem.class)
                .putExtra("Source", "Online_Strength").putExtra("Online_List_Item", weak.mUserMathData));
        waitFor("the strength problems", () -> strength.mAdapter != null && !strength.mItem.isEmpty());
        for (int i = 0; i < strength.mItem.size(); i++) {
            View row = strength.mAdapter.getView(i, null, null);
            List<View> first = all(row, R.id.problem_item_single_1);
            if (!first.isEmpty()) first.get(0).performClick();
            for (View field : views(row)) if (field instanceof EditText) ((EditText) field).setText("7");
        }
        strength.findViewById(R.id.OnlineStudy_Problem_Submit_Btn).performClick();
        String top = "[" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "] 상위권 도전 학습 - 민준";
        // The strength set is kept under its own title with the same date prefix.
        waitFor("the kept strength set", () -> newestPiece("S2001").get("Subject").getAsString().equals(top));
    }

    @Test
    public void savedAndPatternWorksheetsAreSolvedInPages() {
        // Student S2002 owns worksheet 3004. An empty PDFURL is passed with the intent.
        login("Student", "S2002", "S2002");
        Intent intent = new Intent(context(), Online_Piece_My_GetProblem.class).putExtra("Source", "MyPiece")
                .putExtra("Title", "혼합 계산 익히기").putExtra("PieceID", 3004).putExtra("PDFURL", "");
        Online_Piece_My_GetProblem sheet = start(Online_Piece_My_GetProblem.class, intent);
        waitFor("the pages", () -> sheet.mPageAdapter != null);
        // The saved worksheet fits on one page. Choice 1 is then picked on every problem before
        // submitting.
        assertEquals(1, sheet.mPageAdapter.getCount());
        for (View first : all(sheet.findViewById(R.id.OnlineStudy_Problem_MainLayout), R.id.problem_item_single_1)) first.performClick();
        sheet.findViewById(R.id.OnlineStudy_Problem_Submit_Btn).performClick();
        assertTrue(sheet.isFinishing());
        // The activity closes before the server write lands, so State 2 is polled for.
        waitFor("the kept answers", () -> piece(3004).get("State").getAsInt() == 2);

        // A saved worksheet whose problem list comes back empty: submitting closes it.
        Online_Piece_My_GetProblem empty = start(Online_Piece_My_GetProblem.class, new Intent(intent).putExtra("PieceID", 9999));
        waitFor("the empty list", () -> empty.mAdapter != null);
        empty.findViewById(R.id.OnlineStudy_Problem_Submit_Btn).performClick();
        assertTrue(empty.isFinishing());

        Intent pattern = new Intent(context(), Online_Piece_My_GetProblem_Pattern.class).putExtra("Source", "Pattern")
                .putExtra("Title", "유형 학습지").putExtra("PieceID", 3004);
        Online_Piece_My_GetProblem_Pattern patternSheet = start(Online_Piece_My_GetProblem_Pattern.class, pattern);
        // The pattern variant lays its two problems directly into mContainer_Main.
        waitFor("the problems", () -> patternSheet.mContainer_Main.getChildCount() == 2);
    }

    @Test
    public void aTeacherMakesAWorksheetWithItsPdf() {
        // A teacher account with no chosen student. The teacher's name is set separately.
        login("Teacher", "T1001", "");
        pref().setName("김선생");
        Online_Piece_Select select = start(Online_Piece_Select.class, new Intent());
        View grade = ((ViewGroup) select.findViewById(R.id.OnlineStudy_Piece_Select_List_Container)).getChildAt(3); // 중2-1학기
        // The arrow expands the grade row, and its big chapters load into the container
        // afterwards.
        grade.findViewById(R.id.OnlineStudy_Piece_Select_Item_arrowBtn).performClick();
        ViewGroup bigs = grade.findViewById(R.id.OnlineStudy_Piece_Select_Item_container);
        waitFor("the chapters", () -> bigs.getChildCount() == 2);
        CheckBox firstBig = null;
        // The first CheckBox in pre-order under the first big chapter is the one tapped.
        for (View v : views(bigs.getChildAt(0))) if (v instanceof CheckBox && firstBig == null) firstBig = (CheckBox) v;
        assertFalse(firstBig.isChecked());
        firstBig.performClick();
        ((RadioGroup) select.findViewById(R.id.OnlineStudy_Piece_Select_ProblemNumber_Group)).check(R.id.OnlineStudy_Piece_Select_ProblemNumber_15);
        ((RadioGroup) select.findViewById(R.id.OnlineStudy_Piece_Select_Level)).check(R.id.OnlineStudy_Piece_Select_Level_3);
        select.findViewById(R.id.OnlineStudy_Piece_Select_NextButton).performClick();
        // peek does not consume the intent, so polling on it leaves the intent for
        // getNextStartedActivity on the next line.
        waitFor("the problems", () -> shadowOf(select).peekNextStartedActivity() != null);
        Online_Piece_Modify modify = start(Online_Piece_Modify.class, shadowOf(select).getNextStartedActivity());
        // The modify screen must hold 12 problems.
        assertEquals(12, modify.mOnlineItem.size());

        View firstRow = modify.mModifyAdapter.getView(0, null, null);
        int before = modify.mOnlineItem.get(0).getID();
        // The similar button on the first problem opens the similar-problem screen, which is built
        // from the started intent.
        firstRow.findViewById(R.id.online_modify_item_similar).performClick();
        Intent similarIntent = shadowOf(modify).getNextStartedActivity();
        Online_Piece_Modify_Similar similar = start(Online_Piece_Modify_Similar.class, similarIntent);
        ListView choices = similar.findViewById(R.id.OnlineStudy_Piece_Modify_Similar_ListView);
        waitFor("similar problems", () -> choices.getAdapter() != null && choices.getAdapter().getCount() > 1);
        // The second choice's button replaces the problem, and its result code and intent are set
        // on the similar screen.
        choices.getAdapter().getView(1, null, choices).findViewById(R.id.online_modify_item_remove).performClick(); // 교체하기
        // The result is handed to modify by receiveResult, because two separately built activities
        // do not pass results to each other here.
        shadowOf(modify).receiveResult(similarIntent, shadowOf(similar).getResultCode(), shadowOf(similar).getResultIntent());
        assertTrue(before != modify.mOnlineItem.get(0).getID());

        modify.findViewById(R.id.OnlineStudy_Piece_Modify_Temp_Save).performClick();
        // The temporary save is done once mTempPieceID is set.
        waitFor("the draft", () -> modify.mTempPieceID != null);
        modify.findViewById(R.id.OnlineStudy_Piece_Modify_NextButton).performClick();
        // The next button shows an info dialog that states the problem count, "12 문제".
        Dialog info = dialogShowing("12 문제");
        info.findViewById(R.id.OnlineStudy_Piece_Info_Save).performClick();
        // Saving finishes the activity only after the worksheet and its PDF are produced. The
        // upload is then polled on the server.
        waitFor("the worksheet and its PDF", modify::isFinishing);
        String pieceID = modify.mPieceID;
        waitFor("the uploaded PDF", () -> !piece(pieceID).get("PDFFile").getAsString().isEmpty());
        JsonObject saved = piece(pieceID);
        // The subject is "[중2] " followed by the saved chapter.
        assertEquals("[중2] " + saved.get("Chapter").getAsString(), saved.get("Subject").getAsString());
        assertTrue(saved.get("PageNumber_Q").getAsInt() >= 1);
        byte[] pdf;
        synchronized (server().data()) {
            // Uploaded files are held in the stub's files map under Study/Online/ plus the piece's
            // PDFFile name.
            pdf = server().data().files.get("Study/Online/" + saved.get("PDFFile").getAsString());
        }
        // A PDF file starts with the bytes "%PDF".
        assertEquals("%PDF", new String(pdf, 0, 4));
    }

}

/*
 * Drives the textbook-marking screen end to end under Robolectric: each test signs a student in
 * through the preferences, opens Index and its book menu, then acts on the views and checks both
 * what is shown and what the test server's data holds afterwards. The helpers find a page by the
 * page number tagged on its lock layer, a row inside a page's list, and the server records that
 * match a predicate. Each test starts from the seeded server data: keepSeed copies it before the
 * test and restoreSeed writes the copied top-level entries back after it, so lists a test changed
 * are put back for the next one.
 */
package iclass.mathflat.parent.student.study.problem.book;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.index.Index;
import iclass.mathflat.parent.student.TestSupport;
import iclass.mathflat.parent.student.util.DownLoadPDFFile;

/** Textbook marking (Problem_Book), reached as the app does: Index's 교재 menu. */
@RunWith(AppTestRunner.class)
public class BookTest {
    /**
     * Deep copy of the server data's root, taken before each test; restoreSeed puts its top-level
     * entries back.
     */
    private JsonObject saved;

    @Before
    public void keepSeed() {
        // Taken on the data object's lock, as every read of the server data here is, so the copy
        // is not read while other code holding that lock changes it.
        synchronized (server().data()) {
            saved = server().data().root.deepCopy();
        }
    }

    @After
    public void restoreSeed() {
        synchronized (server().data()) {
            // Re-adding each saved key replaces whatever list the test changed, such as records or
            // pageOpen, with its seeded copy.
            for (String k : saved.keySet()) server().data().root.add(k, saved.get(k));
        }
    }

    /**
     * The activity hosting the screen under test; openBook sets it, and
     * dialogShowsABookAndSwitchesBook sets it to a bare FragmentActivity.
     */
    private FragmentActivity a;

    /** A student signed in; Index (tab 학습 기록) → menu 교재. */
    private void openBook(String classID) {
        // Signs in student S2001; classID is the argument that differs between tests: D2001 opens
        // the book at page 11, and D0000 is used by the correction test.
        pref().setLoginData("S2001", "acc", "이민준", "", "01033330000", "", classID, "", "", "P1001", "T1001", "", "M");
        pref().setType("Student");
        pref().setStudentID("S2001");
        a = TestSupport.host(new Index());
        ((GridView) a.findViewById(R.id.Index_Grid)).performItemClick(null, 1, 1);
        waitFor("the book", () -> a.findViewById(R.id.problem_book_pager) != null && pager().getAdapter() != null);
    }

    private ViewPager pager() {
        // The pull-to-refresh wrapper holds the actual ViewPager; swipes, the current item and
        // adapter checks all go to the inner view.
        return ((PullToRefreshViewPager) a.findViewById(R.id.problem_book_pager)).getRefreshableView();
    }

    private String shown(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The pager's page of that page number. */
    private View page(int no) {
        // Only pages the ViewPager currently has as children are searched, so a page far from the
        // current item is not found and the call fails with AssertionError; a page is matched by
        // the Integer page number tagged on its lock layer.
        for (int i = 0; i < pager().getChildCount(); i++) {
            View p = pager().getChildAt(i);
            if (Integer.valueOf(no).equals(p.findViewById(R.id.Problem_Book_Page_Layer).getTag())) return p;
        }
        throw new AssertionError("page " + no + " not shown");
    }

    private View row(int no, int i) {
        // i counts rows from 0 within the page's list layout, so row(11, 0) is the first problem
        // on page 11.
        return ((ViewGroup) page(no).findViewById(R.id.Problem_Book_List_Layout)).getChildAt(i);
    }

    private View tap(int no, int i) {
        // The row's background view is the one that takes the marking click and the long click.
        return row(no, i).findViewById(R.id.book_item_backgrounda);
    }

    private static List<JsonObject> kept(String list, Predicate<JsonObject> p) {
        synchronized (server().data()) {
            // Returns the entries of the named server list that match p, read on the data object's
            // lock.
            return server().data().where(list, p);
        }
    }

    private void pull(float dx) {
        View ptr = a.findViewById(R.id.problem_book_pager);
        // Sends a down at x=200 and an up at 200+dx with no move events in between; a negative dx
        // drags left and a positive one drags right.
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
        // Idling runs the work posted by the gesture and by any earlier setCurrentItem, so the
        // page label is up to date when it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheCurrentBookAtItsPage() {
        openBook("D2001");
        assertEquals("2 - 1  개념원리 중2-1 - 개념", shown(R.id.Problem_Book_Choice_Btn));
        // The four pages are 10 to 13, so item i shows page 10+i; the book opens on page 11, which
        // is item 1.
        assertEquals("11", shown(R.id.problem_book_page));
        assertEquals(4, pager().getAdapter().getCount());
        List<String> p11 = texts(page(11));
        assertTrue(p11.toString(), p11.containsAll(List.of("유리수와 순환소수", "1번", "①", "2번", "②, ⑤", "3번", "1/3")));
        // A GONE lock layer means the page is open: page 11 is open, and page 12 still has to be
        // unlocked.
        assertEquals(View.GONE, page(11).findViewById(R.id.Problem_Book_Page_Layer).getVisibility());
        assertEquals(View.VISIBLE, page(12).findViewById(R.id.Problem_Book_Page_Layer).getVisibility());
    }

    @Test
    public void movesBetweenPagesBySwipePullAndPicker() {
        openBook("D2001");
        // By the 10+i mapping, item 2 is page 12.
        pager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", shown(R.id.problem_book_page));
        pager().setCurrentItem(3);
        // At the last item, a leftward pull leaves the label on 13, the page of that item.
        pull(-300);
        assertEquals("13", shown(R.id.problem_book_page));
        pager().setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(300);
        assertEquals("10", shown(R.id.problem_book_page));

        a.findViewById(R.id.problem_book_page_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker np = picker.findViewById(R.id.problem_book_page_numberPicker);
        // The picker lists page numbers, but its value is the item index, so value 2 selects page
        // 12 and moves the pager to item 2.
        assertEquals(List.of("10", "11", "12", "13"), List.of(np.getDisplayedValues()));
        np.setValue(2);
        picker.findViewById(R.id.problem_book_page_numberPicker_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", shown(R.id.problem_book_page));
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void switchesBook() {
        openBook("D2001");
        a.findViewById(R.id.Problem_Book_Choice_Btn).performClick();
        ListView books = ShadowDialog.getLatestDialog().findViewById(R.id.problem_book_frame_list);
        // The row is built directly from the dialog list's adapter rather than taken from a
        // laid-out child, so its container can be clicked without a layout pass.
        View second = books.getAdapter().getView(1, null, books);
        assertTrue(texts(second).toString(), texts(second).toString().contains("쎈 중2-1"));
        second.findViewById(R.id.Problem_Book_Choice_Item_Container).performClick();
        waitFor("the other book", () -> shown(R.id.Problem_Book_Choice_Btn).contains("쎈"));
        // The second book opens at page 8 and has two pages, so both the page label and the
        // adapter changed.
        assertEquals("8", shown(R.id.problem_book_page));
        assertEquals(2, pager().getAdapter().getCount());
    }

    @Test
    public void marksSendsAndUnlocksPages() {
        openBook("D2001");
        tap(11, 0).performClick();                      // unmarked → O
        tap(11, 1).performClick();
        tap(11, 1).performClick();                      // → O → X
        a.findViewById(R.id.study_marking_Btn).performClick();
        // Only two rows were marked, so two records for problems 20004 to 20006 show that the send
        // finished; the third row, left unmarked, is not sent.
        waitFor("the marks", () -> kept("records", r -> r.get("ProblemID").getAsInt() >= 20004 && r.get("ProblemID").getAsInt() <= 20006).size() == 2);
        // Result 1 is the O on row 0, and -2 is the X on row 1.
        assertEquals(List.of(1, -2), kept("records", r -> r.get("ProblemID").getAsInt() >= 20004 && r.get("ProblemID").getAsInt() <= 20006)
                .stream().map(r -> r.get("result").getAsInt()).collect(java.util.stream.Collectors.toList()));
        // The check mark shows that the row was sent.
        assertEquals(View.VISIBLE, row(11, 0).findViewById(R.id.book_item_check).getVisibility());
        tap(11, 0).performClick();                      // a sent row no longer cycles
        assertEquals(View.VISIBLE, row(11, 0).findViewById(R.id.book_item_check).getVisibility());

        pager().setCurrentItem(2);
        a.findViewById(R.id.problem_book_all_O_Button).performClick();
        a.findViewById(R.id.study_marking_Btn).performClick();   // page 12 is locked: nothing is sent
        // Clicking the lock layer asks to open the page, and the dialog's submit button sends the
        // unlock.
        page(12).findViewById(R.id.Problem_Book_Page_Layer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Open_Progress_Dialog_Submit).performClick();
        waitFor("the unlock", () -> page(12).findViewById(R.id.Problem_Book_Page_Layer).getVisibility() == View.GONE);
        // Exactly one pageOpen record is written, for page 12 and this student.
        assertEquals(1, kept("pageOpen", o -> o.get("Page").getAsInt() == 12 && o.get("StudentID").getAsString().equals("S2001")).size());
        // The all-O marks made while page 12 was locked left no records for problems 20007 to
        // 20009.
        assertTrue(kept("records", r -> r.get("ProblemID").getAsInt() >= 20007 && r.get("ProblemID").getAsInt() <= 20009).isEmpty());
    }

    @Test
    public void correctsASentResultAndEditsTheAnswerKey() {
        openBook("D0000");
        // Sets the id to T1001, the teacher id also passed in the login data, before the long
        // clicks that open the modify dialog.
        pref().setId("T1001");
        pager().setCurrentItem(0);
        // Row 1 of page 10 holds problem 20002; the long click opens a dialog whose right button
        // changes its sent result to 1.
        tap(10, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.problem_book_modify_btn_right).performClick();
        waitFor("the correction", () -> kept("records", r -> r.get("ProblemID").getAsInt() == 20002 && r.get("result").getAsInt() == 1).size() == 1);

        tap(10, 2).performLongClick();
        // The answer button opens a second dialog with an edit box for the answer key.
        ShadowDialog.getLatestDialog().findViewById(R.id.problem_book_modify_btn_answer).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.problem_book_modify_editText)).setText("8");
        edit.findViewById(R.id.problem_book_modify_editSubmit).performClick();
        // The success toast marks the end of the server round trip, after which the answerData of
        // problem 20003 is read.
        waitFor("the new key", () -> "성공적으로 변경되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server().data()) {
            assertEquals("8", server().data().problem(20003).get("answerData").getAsString());
        }
        // The row shows the new key without the book being reopened.
        assertTrue(texts(row(10, 2)).contains("8"));
    }

    @Test
    public void dialogShowsABookAndSwitchesBook() {
        pref().setStudentID("S2001");
        // A bare FragmentActivity hosts the dialog, not Index, so the book comes only from the id
        // 1000001 and the page 12 passed to newInstance.
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Problem_Book_Dialog d = Problem_Book_Dialog.newInstance("1000001", 12);
        d.show(a.getSupportFragmentManager(), "book");
        waitFor("the pages", () -> d.getView() != null && ((PullToRefreshViewPager) d.getView().findViewById(R.id.problem_book_pager)).getRefreshableView().getAdapter() != null);
        View v = d.getView();
        assertEquals("12", ((TextView) v.findViewById(R.id.problem_book_page)).getText().toString());
        assertEquals("2 - 1  개념원리 중2-1 - 개념", ((TextView) v.findViewById(R.id.Problem_Book_Choice_Btn)).getText().toString());
        v.findViewById(R.id.Problem_Book_Choice_Btn).performClick();
        ListView books = ShadowDialog.getLatestDialog().findViewById(R.id.problem_book_frame_list);
        // populateItems lays out the list's rows so that getChildAt(1) exists for
        // performItemClick.
        shadowOf(books).populateItems();
        books.performItemClick(books.getChildAt(1), 1, 1);
        waitFor("the other book", () -> ((TextView) v.findViewById(R.id.Problem_Book_Choice_Btn)).getText().toString().contains("쎈"));
        assertEquals(2, ((PullToRefreshViewPager) v.findViewById(R.id.problem_book_pager)).getRefreshableView().getAdapter().getCount());
        assertEquals("8", ((TextView) v.findViewById(R.id.problem_book_page)).getText().toString());
    }

    @Test
    public void answerPdfIsDownloadedAndOpened() {
        openBook("D2001");
        // Reaches Problem_Book as the second child fragment of the first fragment the activity
        // holds.
        Problem_Book book = (Problem_Book) a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(1);
        Problem_Book_Choice_ListItem item = book.mBookChoiceList.get(0);
        // MODE_VIEW downloads the first book's answer PDF and then starts an activity to show it;
        // the shadow records that start instead of opening a viewer.
        new DownLoadPDFFile(a, book, item.getAnswerPDF(), DownLoadPDFFile.MODE_VIEW).execute("AnswerPDF", item.getAnswerPDF_FullAdress());
        waitFor("the viewer", () -> shadowOf(a).peekNextStartedActivity() != null);
        android.content.Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The viewer's Uri ends with the PDF's file name.
        assertEquals(item.getAnswerPDF(), viewer.getData().getLastPathSegment());
    }
}

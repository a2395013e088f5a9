/*
 * These tests build each answer widget from its answer key, work its view the way a user would,
 * and check the code that finalScoring returns. A user's work here means clicking the numbered
 * choice buttons or setting text in its EditText fields. The fields helper gathers the EditTexts
 * in view-tree order, so shortAnswer and the keypad test can reach the first, second and later
 * boxes by index. The keypad test puts one short-answer widget and both keypad pages of
 * Problem_Base_Input_PageAdapter in one activity. It then checks that grid items edit whichever
 * field the activity reports as focused, including adding and removing a fraction.
 */
package iclass.mathflat.parent.student.problem;

import static iclass.mathflat.parent.student.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.R;

/** The answer widgets' scoring and the two keypads. */
@RunWith(AppTestRunner.class)
public class ProblemTest {

    /**
     * Walks the tree depth first and appends each EditText in child order. It returns the list it
     * was given, so a caller can start it with a new ArrayList in one expression.
     */
    private static List<EditText> fields(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** A short-answer widget with its fields typed in (null leaves a field empty). */
    private static int shortAnswer(String key, String... typed) {
        Problem_Base_Short p = new Problem_Base_Short(context(), key);
        List<EditText> f = fields(p.getView(0), new ArrayList<>());
        // The typed strings go to the fields in order, and null skips a field. Passing more
        // strings than the key made fields throws IndexOutOfBoundsException from f.get.
        for (int i = 0; i < typed.length; i++) if (typed[i] != null) f.get(i).setText(typed[i]);
        return p.finalScoring();
    }

    private static int choice(Problem_Base_Interface p, int... buttons) {
        View v = p.getView(0);
        // Buttons are numbered from 1, so choice 3 clicks ids[2]. A number outside 1 to 5 throws.
        int[] ids = {R.id.problem_item_single_1, R.id.problem_item_single_2, R.id.problem_item_single_3, R.id.problem_item_single_4, R.id.problem_item_single_5};
        for (int b : buttons) v.findViewById(ids[b - 1]).performClick();
        return p.finalScoring();
    }

    @Test
    public void widgetsScoreAsTheirCommentsSay() {
        assertEquals(Problem.RIGHT, choice(new Problem_Base_Single(context(), "3"), 3));
        assertEquals(Problem.WRONG, choice(new Problem_Base_Single(context(), "3"), 1));
        // With no button clicked the widget scores 0, which is neither RIGHT nor WRONG.
        assertEquals(0, choice(new Problem_Base_Single(context(), "3")));
        // Both keyed choices are clicked in the reverse order of the key, and the widget still
        // scores RIGHT.
        assertEquals(Problem.RIGHT, choice(new Problem_Base_Multiple(context(), "1,4"), 4, 1));
        // Only one of the two keyed choices is clicked, which scores WRONG rather than 0.
        assertEquals(Problem.WRONG, choice(new Problem_Base_Multiple(context(), "1,4"), 1));
        // A descriptive widget scores MODIFIED without any input, even with an empty key.
        assertEquals(Problem.MODIFIED, new Problem_Base_Descript(context(), "").finalScoring());

        // The typed answer has spaces that the key lacks, and the test still expects RIGHT.
        assertEquals(Problem.RIGHT, shortAnswer("x+1", "x + 1"));
        assertEquals(0, shortAnswer("7"));
        // An "@" key gives one field per comma-separated part, so "1" and "2" fill the two fields
        // by index.
        assertEquals(Problem.RIGHT, shortAnswer("@1,2", "1", "2"));
        assertEquals(0, shortAnswer("@1,2"));                     // empty: not answered
        assertEquals(Problem.WRONG, shortAnswer("@1,2", "1", "3"));
        // A "#" key takes its parts in one field, and the reversed order "2,1" still scores RIGHT.
        assertEquals(Problem.RIGHT, shortAnswer("#1,2", "2,1"));
        assertEquals(Problem.WRONG, shortAnswer("#1,2", "3,1"));   // one wrong part
        // With "@#" there is one field per part, and the parts can be given in either order.
        assertEquals(Problem.RIGHT, shortAnswer("@#1,2", "2", "1"));
        assertEquals(Problem.WRONG, shortAnswer("@#1,2", "1", "3"));

        // A three-part "@" key gives three fields, and the middle one is left blank below.
        Problem_Base_Short gap = new Problem_Base_Short(context(), "@1,2,3");
        List<EditText> f = fields(gap.getView(0), new ArrayList<>());
        f.get(0).setText("1");
        f.get(2).setText("3");
        assertEquals("1,,3", gap.getUserAnswerData());              // the empty field keeps its place
    }

    /** The host's focus (Robolectric does not track it for getCurrentFocus). */
    private static void focus(FragmentActivity a, EditText field) {
        field.requestFocus();
        // requestFocus moves focus in the view tree. The shadow call makes the activity's
        // getCurrentFocus return this field, which is where the keypads send their input.
        shadowOf(a).setCurrentFocus(field);
    }

    @Test
    public void keypadsTypeIntoTheFocusedField() {
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it right away.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        // The key is a fraction followed by π, so scoring needs the fraction built by one keypad
        // and π typed by the other.
        Problem_Base_Short answer = new Problem_Base_Short(a, "{3/4}π");
        root.addView(answer.getView(0));
        FrameLayout math = new FrameLayout(a), chars = new FrameLayout(a);
        // The fragment transaction places pages by container id, so each FrameLayout needs its own
        // generated id.
        math.setId(View.generateViewId());
        chars.setId(View.generateViewId());
        root.addView(math);
        root.addView(chars);
        a.setContentView(root);
        Problem_Base_Input_PageAdapter pages = new Problem_Base_Input_PageAdapter(a, a.getSupportFragmentManager());
        // Page 0 is used as the math keypad and page 1 as the character keypad. commitNow attaches
        // both before the looper is idled.
        a.getSupportFragmentManager().beginTransaction().add(math.getId(), pages.getItem(0)).add(chars.getId(), pages.getItem(1)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The answer's view was added to root first, so child 0 holds every answer field.
        List<EditText> f = fields(root.getChildAt(0), new ArrayList<>());
        focus(a, f.get(0));
        ((GridView) math.findViewById(R.id.problem_book_input_MathList)).performItemClick(null, 1, 1);   // 분수
        // Inserting the fraction rebuilds the widget's fields, so the list is collected again. The
        // old references would miss the numerator and denominator.
        f = fields(root.getChildAt(0), new ArrayList<>());
        assertEquals(4, f.size());                                     // field, numerator, denominator, field
        f.get(1).setText("3");
        f.get(2).setText("4");
        focus(a, f.get(3));
        ((GridView) chars.findViewById(R.id.problem_book_input_MathList)).performItemClick(null, 0, 0);  // π
        assertEquals(Problem.RIGHT, answer.finalScoring());

        // The cursor is put at the start of the trailing field, so the eraser acts on the fraction
        // before it.
        f.get(3).setSelection(0);
        ((GridView) math.findViewById(R.id.problem_book_input_MathList)).performItemClick(null, 0, 0);   // 지우개 at a field's start
        f = fields(root.getChildAt(0), new ArrayList<>());
        assertEquals(1, f.size());                                     // the fraction is gone, the fields merged
        assertEquals("π", f.get(0).getText().toString());
        // Only "π" is left, without the keyed 3/4, so the same widget now scores WRONG.
        assertEquals(Problem.WRONG, answer.finalScoring());
    }
}

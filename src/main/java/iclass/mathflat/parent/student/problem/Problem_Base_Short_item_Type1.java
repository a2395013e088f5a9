/*
 * Scores a plain short-answer problem using only the first input field. finalScoring turns the
 * children of field 0's container into text through the factory, strips the spaces and compares
 * the result with each accepted alternative for field 0.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Plain short-answer problem, scored on its first input field.
 */

public class Problem_Base_Short_item_Type1 extends Problem_Base_Short_Interface {

    LinearLayout container;
    String TAG;
    public Problem_Base_Short_item_Type1(Context ctx, String str, Problem_Base_Short Parent) {
        super(ctx, str, Parent);
        // Set after super returns; with this value, getInputView builds only field 0.
        PROBLEM_TYPE = 1;
        TAG = getClass().toString();
        
    }

    @Override
    public int finalScoring() {
        Editable totalAnswer = Editable.Factory.getInstance().newEditable("");

        // A null container means getInputView has not run, and it scores YET like an empty field.
        if(mSub_container[0] != null){
            final int childCount = mSub_container[0].getChildCount();
            if (childCount == 0) return Problem.YET;
            else if (childCount == 1 && mSub_container[0].getChildAt(0) instanceof EditText) {
                EditText tmpEditText = (EditText) mSub_container[0].getChildAt(0);
                if (tmpEditText == null || tmpEditText.getText().toString().equals("")) return Problem.YET;
            }

            // Spaces are removed on both sides, so the input "x + 1" matches the alternative
            // "x+1".
            String result = mFac.convertAnswerStr(mSub_container[0], totalAnswer).toString().replace(" ", "");

            int finalResult = Problem.WRONG;
            String[] correctAnswerArray = answerStr.get(0);
            for (int x = 0; x < correctAnswerArray.length; x++) {
                if (result.equals(correctAnswerArray[x].replace(" ", ""))) {
                    finalResult = Problem.RIGHT;
                    break;
                }
            }

            return finalResult;
        }
        return Problem.YET;
    }
    

}

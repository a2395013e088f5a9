/*
 * Scores a short-answer problem field by field in order, stopping at the first wrong field and
 * reporting the result reached so far.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Problem_Base_Short_item_Type2 extends Problem_Base_Short_Interface {

	

	LinearLayout container;

	public Problem_Base_Short_item_Type2(Context ctx, String str, Problem_Base_Short Parent) {
		super(ctx, str, Parent);
		PROBLEM_TYPE = 2;
	}

	@Override
	public int finalScoring() {

		int ret = Problem.YET;
        // At the first empty field the result so far is returned, so it is YET only when field 0
        // is empty; an unbuilt container ends the loop the same way.
        for (int x = 0; x < commaLength; x++) {
        	//init
			Editable totalAnswer = Editable.Factory.getInstance().newEditable("");
        	if(mSub_container[x] == null) break;
            final int childCount = mSub_container[x].getChildCount();
            if (childCount == 0) return ret;
            else if (childCount == 1 && mSub_container[x].getChildAt(0) instanceof EditText) {
                EditText tmpEditText = (EditText) mSub_container[x].getChildAt(0);
                if (tmpEditText == null || tmpEditText.getText().toString().equals("")) return ret;
            }

            String result = mFac.convertAnswerStr(mSub_container[x], totalAnswer).toString().replace(" ", "");

            ret = Problem.WRONG;
            String[] correctAnswerArray = answerStr.get(x);
            for (int y = 0; y < correctAnswerArray.length; y++) {
                // Spaces are stripped from the typed text only; the alternatives are compared as
                // stored.
                if (result.equals(correctAnswerArray[y])) {
                    ret = Problem.RIGHT;
                    break;
                }
            }

            // One wrong field makes the whole problem WRONG, so later fields are not checked.
            if(ret == Problem.WRONG) break;
            
        }
		return ret;
	}

}

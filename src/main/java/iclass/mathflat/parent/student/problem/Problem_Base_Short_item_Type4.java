/*
 * Scores a short-answer item with one input box per answer, where the boxes may be filled in any
 * order. finalScoring walks the boxes up to commaLength and converts each through mFac. For each
 * box it removes, from a copy of answerStr, the first remaining answer set that contains the box's
 * text.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;

public class Problem_Base_Short_item_Type4 extends Problem_Base_Short_Interface {

    public Problem_Base_Short_item_Type4(Context mContext, String mAnswer, Problem_Base_Short mParent) {
        super(mContext, mAnswer, mParent);
        PROBLEM_TYPE = 4;
    }

    // 입력칸마다 답을 받아 남은 정답 Set 중 하나와 일치하는지 판정한다.
    public int finalScoring() {
        // This is a shallow copy, so matched sets can be removed without changing answerStr.
        ArrayList<String[]> answerList = (ArrayList<String[]>) answerStr.clone();
        boolean flag = false;
        int result = Problem.YET;
        for (int i = 0; i < commaLength; i++) {
            Editable mText = Editable.Factory.getInstance().newEditable("");

            // A missing container ends the scan and returns whatever has been decided so far.
            if(mSub_container[i] == null) break;
            int cCount = mSub_container[i].getChildCount();
            if (cCount == 0) {
                return result;
            } else if (cCount == 1) {
                if (mSub_container[i].getChildAt(0) instanceof EditText) {
                    EditText textv = ((EditText) mSub_container[i].getChildAt(0));
                    if (textv == null || textv.getText().toString().equals("")) {
                        return result;
                    }
                }
            }
            String mUserAnswer = mFac.convertAnswerStr(mSub_container[i], mText).toString().replace(" ", "");
            String[] mAnswerSet = answerStr.get(i);
            for (int j = 0; j < answerList.size(); j++) {
                for (int h = 0; h < answerList.get(j).length; h++) {
                    if (mUserAnswer.equals(answerList.get(j)[h])) {
                        answerList.remove(j);
                        flag = true;
                        result = Problem.RIGHT;
                        break;
                    }
                }
                if (flag) {
                    // flag is reset so the next box starts its search fresh.
                    flag = false;
                    break;
                }
            }
            // Each matched box has removed one set, so a box that matched nothing is wrong.
            if (answerList.size() != answerStr.size() - i - 1) {
                // Example with three sets: after box 0, two sets must remain, and after box 1,
                // one. A box that finds no set leaves the size one too high and lands here.
                return Problem.WRONG;
            }
        }
        return result;
    }
}

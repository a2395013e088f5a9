/*
 * Scores a short-answer item whose single input box holds several answers separated by commas, in
 * any order. finalScoring reads the box in mSub_container[0] through mFac and checks that the
 * number of parts equals commaLength. It then matches each part against a working copy of the
 * answer sets and removes each set once it is used, so no set can be matched twice.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Problem_Base_Short_item_Type3 extends Problem_Base_Short_Interface {

    public Problem_Base_Short_item_Type3(Context mContext, String mAnswer, Problem_Base_Short mParent) {
        super(mContext, mAnswer, mParent);
        PROBLEM_TYPE = 3;

    }

    // 한 칸에 쉼표로 구분된 답을 적고, 각 답이 남은 정답 Set 중 하나와 일치하는지 판정한다.
    public int finalScoring() {
        Editable mText = Editable.Factory.getInstance().newEditable("");
        if(mSub_container[0] != null) {
            int cCount = mSub_container[0].getChildCount();
            // No child views means nothing was entered yet, and a single empty EditText counts the
            // same way. With more than one child, the text is always converted and scored.
            if(cCount == 0) {
                return Problem.YET;
            } else if(cCount == 1) {
                if(mSub_container[0].getChildAt(0) instanceof EditText) {
                    EditText textv = ((EditText) mSub_container[0].getChildAt(0));
                    if(textv == null || textv.getText().toString().equals("")) {
                        return Problem.YET;
                    }
                }
            }
            // Spaces are removed so "3, 4" and "3,4" compare alike.
            String mUserAnswer = mFac.convertAnswerStr(mSub_container[0], mText).toString().replace(" ", "");

            // String.split drops trailing empty parts, so "3,4," gives two parts. A leading empty
            // part, as in ",4", is kept and is reported by the loop below.
            String[] mUserAnswerSet = mUserAnswer.split(",");

            int correctCounter = mUserAnswerSet.length;
            if (commaLength != correctCounter) {
                return Problem.WRONG;
            } else {
                // Sets are removed from this shallow copy as they are matched, which leaves
                // answerStr whole for the next scoring.
                ArrayList<String[]> answerList = (ArrayList<String[]>) answerStr.clone();
                int result = Problem.YET;
                for (int i = 0; i < commaLength; i++) {
                    if (mUserAnswerSet[i].equals("")) {
                        // An empty part means an answer is missing between commas. A hint naming
                        // the item is shown using the book_item_page view of the grandparent
                        // layout, any failure there just skips the hint, and the item stays
                        // unscored.
                        if(mSub_container[0].getParent().getParent() instanceof  LinearLayout) {
                            try {
                                View v = ((LinearLayout) mSub_container[0].getParent().getParent()).findViewById(R.id.book_item_page);
                                Toast.makeText(mContext, ((TextView) v).getText().toString() + " 문제를 다시 확인해보세요.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {}
                        }
                        return Problem.YET;
                    }

                    boolean flag = false;
                    for (int j = 0; j < answerList.size(); j++) {
                        for (int h = 0; h < answerList.get(j).length; h++) {
                            // Example: with sets [3 or 03] and [4], the input "4,03" works like
                            // this: "4" removes the second set and "03" matches the first, so the
                            // result is RIGHT. The input "3,3" fails on its second "3" because
                            // that set is already gone.
                            if (mUserAnswerSet[i].equals(answerList.get(j)[h])) {
                                answerList.remove(j);
                                flag = true;
                                result = Problem.RIGHT;
                                break;
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                    if (!flag)
                        return Problem.WRONG;
                }
                return result;
            }
        }
        return Problem.YET;
    }

    @Override
    public int getProblemCount() {
        return 1;
    }
}

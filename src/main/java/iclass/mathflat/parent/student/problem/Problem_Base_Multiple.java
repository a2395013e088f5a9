/*
 * Holds a multiple-choice answer key of comma-separated option numbers, plus a five-slot toggle
 * state for the learner's picks. The constructor checks the key. getView(0) builds five buttons
 * whose clicks flip slots in whichNumber and repaint through notifyChanged. getUserAnswerData
 * turns the slots into an ascending comma string, which the scoring methods compare with the key
 * as exact text. The button fields are set only by getView(0), so onClick and notifyChanged rely
 * on that call having run.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

/**
 * Multiple-choice problem where any of the five options can be toggled on or off.
 */

public class Problem_Base_Multiple implements Problem_Base_Interface, View.OnClickListener {
    
    Context                     mContext;
    String                      mAnswer;
    /**
     * Starts true and is cleared by the constructor when the key fails its check; callers read it
     * through isCorrectData.
     */
    boolean                     mIsCorrect      = true;
    LayoutInflater              inflater;
    /**
     * Background for picked buttons; notifyChanged gives unpicked ones the white box.
     */
    int                         selectDrawable  = R.drawable.box_button_blue;
    /**
     * Slot i stands for option i + 1; a true slot means that option is currently picked.
     */
    boolean                     whichNumber[]   = new boolean[5];
    Button                      b1, b2, b3, b4, b5;
    private Problem_Base_Listener   mListener;
    /**
     * Number of comma-separated entries in the key, reported by getProblemCount.
     */
    int mCount;

    public Problem_Base_Multiple(Context context, String data) {
        mContext = context;
        mAnswer = data;
        mCount = 0;
        try {
            // Every entry must parse as an integer from 1 to 5. A parse failure lands in the catch
            // and an out-of-range value stops the loop; both clear mIsCorrect. An empty key splits
            // into one empty entry, so mCount is 1 and the parse fails.
            String wordCheck[] = data.split(",");
            mCount = wordCheck.length;
            if(mCount != 0){
                for (int x = 0; x < wordCheck.length; x++) {
                    int curInt = Integer.valueOf(wordCheck[x]);
                    if (curInt < 1 || curInt > 5) {
                        mIsCorrect = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            mIsCorrect = false;
        }
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public boolean isCorrectData() {
        return mIsCorrect;
    }
    
    // Click된 얻은 것에 대한 getter함수.
    public boolean[] getClickedNumber() {
        return whichNumber;
    }
    
    public View getAnswerView() {
        TextView tv = (TextView) inflater.inflate(R.layout.problem_item_single_answer, null, false);
        String ansData = mAnswer;
        
        // Comma spacing is added before the digits are swapped, so "1,3" becomes "1, 3" and then
        // "①, ③".
        ansData = ansData.replace(",", ", ");
        ansData = ansData.replace("1", "①");
        ansData = ansData.replace("2", "②");
        ansData = ansData.replace("3", "③");
        ansData = ansData.replace("4", "④");
        ansData = ansData.replace("5", "⑤");
        
        tv.setText(ansData);
        return tv;
    }
    
    public View getView(int needAnswer) { // If : return only Correct Answer visually.
        // Any non-zero value shows only the formatted key; zero builds the clickable buttons.
        if (needAnswer != 0) {
            return getAnswerView();
        } else {
            View curView;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            curView = inflater.inflate(R.layout.problem_item_single, null, false);
            
            b1 = (Button) curView.findViewById(R.id.problem_item_single_1);
            b2 = (Button) curView.findViewById(R.id.problem_item_single_2);
            b3 = (Button) curView.findViewById(R.id.problem_item_single_3);
            b4 = (Button) curView.findViewById(R.id.problem_item_single_4);
            b5 = (Button) curView.findViewById(R.id.problem_item_single_5);
            
            // All five buttons share this object as listener; onClick tells them apart by view id.
            b1.setOnClickListener(this);
            b2.setOnClickListener(this);
            b3.setOnClickListener(this);
            b4.setOnClickListener(this);
            b5.setOnClickListener(this);
            return curView;
        }
    }
  
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.problem_item_single_1:
                // XOR with true flips the slot, so a second click on the same button unpicks it.
                whichNumber[0] ^= true;
                break;
            case R.id.problem_item_single_2:
                whichNumber[1] ^= true;
                break;
            case R.id.problem_item_single_3:
                whichNumber[2] ^= true;
                break;
            case R.id.problem_item_single_4:
                whichNumber[3] ^= true;
                break;
            case R.id.problem_item_single_5:
                whichNumber[4] ^= true;
                break;
        }
        // The repaint runs before the listener is told, so the buttons already show the new state.
        notifyChanged();
        
        // Reports on every click, including one that clears the last pick.
        if (mListener != null) mListener.onSolvedListener(1);

    }
    
    public String getUserAnswerData(){
        String ret = "";
        // Scans the slots in order, so picks made as 3 then 1 still give "1,3"; no picks give an
        // empty string.
        for (int i = 0; i < 5; i++) {
            if (whichNumber[i]) {
                if (!ret.equals("")) ret = ret.concat(",").concat(String.valueOf(i + 1));
                else ret = String.valueOf(i + 1);
            }
        }
        return ret;
    }
    
    public int finalScoring() {
        String userAns = getUserAnswerData();
        
        // Exact text match: the key must be ascending with no spaces, because a key like "3,1" or
        // "1, 3" can never equal the built string. An empty pick set scores YET unless the key is
        // itself empty.
        if (mAnswer.equals(userAns)) return Problem.RIGHT;
        else if (userAns.equals("")) return Problem.YET;
        else return Problem.WRONG;
    }
    
    public int finalModifyScoring() {
        int ret = finalScoring();
        
        // Maps a re-attempt result: WRONG becomes WRONG_AGAIN, RIGHT becomes MODIFIED, and
        // anything else (YET) becomes WRONG.
        if (ret == Problem.WRONG) ret = Problem.WRONG_AGAIN;
        else if (ret == Problem.RIGHT) ret = Problem.MODIFIED;
        else ret = Problem.WRONG;
        
        return ret;
    }
    
    public int getProblemCount(){
    	return mCount;
    }
    
    public String getCorrectAnswer(){
    	return mAnswer;
    }
    
    /**
     * Resets all five buttons to the white box first, then paints the picked ones with
     * selectDrawable; needs getView(0) to have assigned b1 to b5.
     */
    public void notifyChanged() {
        b1.setBackgroundResource(R.drawable.box_basic_white);
        b2.setBackgroundResource(R.drawable.box_basic_white);
        b3.setBackgroundResource(R.drawable.box_basic_white);
        b4.setBackgroundResource(R.drawable.box_basic_white);
        b5.setBackgroundResource(R.drawable.box_basic_white);
        if (whichNumber[0]) b1.setBackgroundResource(selectDrawable);
        if (whichNumber[1]) b2.setBackgroundResource(selectDrawable);
        if (whichNumber[2]) b3.setBackgroundResource(selectDrawable);
        if (whichNumber[3]) b4.setBackgroundResource(selectDrawable);
        if (whichNumber[4]) b5.setBackgroundResource(selectDrawable);
    }
    
    public boolean isMarked() {
        // True once at least one option is picked, since any pick yields at least one digit.
        if (getUserAnswerData().length() >= 1) return true;
        else return false;
    }
    
    public void setOnSolvedListener(Problem_Base_Listener LISTENER) {
        mListener = LISTENER;
    }
    
    /**
     * Same formatting as getAnswerView, applied to a caller-supplied answer string instead of the
     * key.
     */
    public View getUserAnswerView(String mUserAnswer) {
        TextView tv = (TextView) inflater.inflate(R.layout.problem_item_single_answer, null, false);
        String ansData = mUserAnswer;
        
        ansData = ansData.replace(",", ", ");
        ansData = ansData.replace("1", "①");
        ansData = ansData.replace("2", "②");
        ansData = ansData.replace("3", "③");
        ansData = ansData.replace("4", "④");
        ansData = ansData.replace("5", "⑤");
        
        tv.setText(ansData);
        return tv;
    }
    
    public int getType() {
        // Fixed type code for this problem kind.
        return 9;
    }
}

/*
 * Represents one problem on a student's worksheet: fixed problem data plus a delegate, chosen by
 * problem type in the constructor, that renders the answer input and does the marking. Views, user
 * answers and marking results all pass through that delegate. finalScoring stores the delegate's
 * result, and getScoreResult turns it into points using the rounded score from setUnitScore.
 * compareTo orders a worksheet by type, unit code and difficulty.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.view.View;

import iclass.mathflat.parent.student.pdf.PDF_ItemInterface;
import iclass.mathflat.parent.student.problem.Problem_Base_Interface;
import iclass.mathflat.parent.student.problem.Problem_Base_Listener;
import iclass.mathflat.parent.student.problem.Problem_Base_Multiple;
import iclass.mathflat.parent.student.problem.Problem_Base_Short;
import iclass.mathflat.parent.student.problem.Problem_Base_Single;

public class Online_My_PageListItem implements Comparable<Online_My_PageListItem>, PDF_ItemInterface{
    private final Context mContext;

    private final int mID;
    private final String mUnitName;
    private final int mUnitCode;
    private final String mProblemLevel;
    private final String mProblemType;
    private final String mProblemURL;
    private final String mAnswerData;

    private final Problem_Base_Listener mListener;
    /**
     * Weight that setUnitScore multiplies into every score passed to it.
     */
    public int mUnitTempScore;

    /**
     * Stays null when the type string matches none of the three cases, and every method that
     * delegates to it then has nothing to call.
     */
    private Problem_Base_Interface mProblemItem;

    private int mProblemNum;
    private String[] mUserAnswerData;
    private float mUnitScore = 0;
    /**
     * Starts at 0 and only finalScoring sets it, from the delegate. getScoreResult counts only a
     * result of 1 as earning points, and finalScoring handles -2 separately.
     */
    private int mResult;
    private boolean mMarkingState = false;
    private boolean mModify = false;

    public Online_My_PageListItem(Context context, int id, int problemNum, String unitName, int unitCode, String problemLevel, String problemType, String problemURL, String answerData, int unitTempScore, Problem_Base_Listener listner){
        this.mContext = context;

        this.mID = id;
        this.mProblemNum = problemNum;
        this.mUnitName = unitName;
        this.mUnitCode = unitCode;
        this.mProblemLevel = problemLevel;
        this.mProblemType = problemType;
        this.mProblemURL = problemURL;
        this.mAnswerData = answerData;
        this.mListener = listner;
        // The type must be non-null because equals is called on it, and it must be one of the
        // three listed strings for a delegate to exist.
        if(problemType.equals("객관식")){
            mProblemItem = new Problem_Base_Single(context,answerData);
            mProblemItem.setOnSolvedListener(listner);
        }
        else if(problemType.equals("선다형")){
            mProblemItem = new Problem_Base_Multiple(context,answerData);
            mProblemItem.setOnSolvedListener(listner);
        }
        else if(problemType.equals("주관식")){
            mProblemItem = new Problem_Base_Short(context,answerData);
            mProblemItem.setOnSolvedListener(listner);
        }

        this.mUnitTempScore = unitTempScore;
    }

    public float getScoreResult(){
        if(this.mResult == 1)
            return this.mUnitScore;
        else
            return 0.0f;
    }

    public float getUnitScore(){
        return mUnitScore;
    }

    public void setUnitScore(float score){
        // Rounds score times weight to one decimal. For example, score 0.25 with weight 3 gives
        // 0.25*3*10 = 7.5, Math.round makes it 8, and dividing by 10 stores 0.8.
        double tempScore = Math.round(score*mUnitTempScore*10);
        mUnitScore = (float) (tempScore/10);
    }

    public int getResult(){
        return this.mResult;
    }

    public void finalScoring(){
        // A result of -2 is kept as it is unless the modify flag was set.
        if(mResult == -2 && mModify == false)
            return;

        if(mResult == -2){
            // Modify mode re-marks through finalModifyScoring. Once that yields anything but -2,
            // the marking and modify flags are both cleared, so the next call takes the normal
            // path.
            mResult = mProblemItem.finalModifyScoring();
            if(mResult != -2){
                mMarkingState = false;
                mModify = false;
            }
        }else{
            mResult = mProblemItem.finalScoring();
        }
    }

    public int getID(){
        return this.mID;
    }
    public int getProblemNum(){
        return this.mProblemNum;
    }

    public void setProblemNum(int num){
        this.mProblemNum = num;
    }

    public String getUnitName(){
        return this.mUnitName;
    }

    public int getUnitCode() { return this.mUnitCode; }

    public String getProblemLevel() {
        return this.mProblemLevel;
    }

    public String getProblemType(){
        return this.mProblemType;
    }

    @Override
    public String getProblemURL(){
        return this.mProblemURL;
    }

    public String getAnswerData(){
        return this.mAnswerData;
    }

    public View getView(int position){
        return mProblemItem.getView(position);
    }

    public void notifyChanged(){
        mProblemItem.notifyChanged();
    }

    public String getUserAnswerData(){
        return mProblemItem.getUserAnswerData();
    }

    @Override
    public int compareTo(Online_My_PageListItem another) {

        // Types other than 주관식 sort before 주관식, then a smaller unit code comes first, then an
        // easier difficulty. For example, two non-주관식 problems with unit code 10 and levels 중하 and
        // 상 compare as 2 against 4, so the 중하 one sorts first.
        int currentType = (getProblemType().equals("주관식"))?1:0;
        int anotherType = (another.getProblemType().equals("주관식"))?1:0;

        if(currentType > anotherType) {
            return 1;
        }else if(currentType < anotherType){
            return -1;
        }else{
            // 같은 문제유형 일때 단원코드가 작은 것이 우선
            if(getUnitCode() > another.getUnitCode())
                return 1;
            else if(getUnitCode() < another.getUnitCode())
                return -1;

            //단원코드가 동일할때 문제레벨 확인(레벨이 작은 것이 우선)
            int curLevel = 0;
            int ancLevel = 0;
            // A difficulty string that matches none of the five ranks counts as 0, which places it
            // ahead of every known level; a null level string throws here.
            if(mProblemLevel.equals("\ud558")) //하
                curLevel = 1;
            else if(mProblemLevel.equals("\uc911\ud558")) //중하
                curLevel = 2;
            else if(mProblemLevel.equals("\uc911")) //중
                curLevel = 3;
            else if(mProblemLevel.equals("\uc0c1")) //상
                curLevel = 4;
            else if(mProblemLevel.equals("\ucd5c\uc0c1")) //최상
                curLevel = 5;

            if(another.mProblemLevel.equals("\ud558")) //하
                ancLevel = 1;
            else if(another.mProblemLevel.equals("\uc911\ud558")) //중하
                ancLevel = 2;
            else if(another.mProblemLevel.equals("\uc911")) //중
                ancLevel = 3;
            else if(another.mProblemLevel.equals("\uc0c1")) //상
                ancLevel = 4;
            else if(another.mProblemLevel.equals("\ucd5c\uc0c1")) //최상
                ancLevel = 5;

            if(curLevel < ancLevel)
                return -1;
            else if(curLevel > ancLevel)
                return 1;

            //문제 레벨마저 동일할 땐
            return 0;
        }
    }

    /**
     * Returns the same view as getView(0).
     */
    public View getInputView() {
        return mProblemItem.getView(0);
    }

    public boolean isMarked() {
        return mProblemItem.isMarked();
    }

    public boolean getMarkingState() {
        return mMarkingState;
    }

    public void setMarkingState(boolean state) {
        this.mMarkingState = state;
    }

    /**
     * Only finalScoring reads this flag, and it matters only while the result is -2.
     */
    public void setModifyState(boolean state) {
        this.mModify = state;
    }
}

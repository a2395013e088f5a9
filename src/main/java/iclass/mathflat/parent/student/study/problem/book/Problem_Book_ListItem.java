/*
 * Holds one problem of a book page: its fixed identity fields, a display label for its level, a
 * result code, and grading and bookmark flags. The constructor picks a problem-type handler in
 * makeProblemItem, and views and user answers are delegated to that handler. A result code other
 * than 0 at construction marks the item as already graded, so finalScoring does nothing for it.
 * changeResultEvent cycles the result for manual marking. finalScoring derives the result from the
 * handler when the preference book mode is 1.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.content.Context;
import android.view.View;

import iclass.mathflat.parent.student.problem.Problem_Base_Descript;
import iclass.mathflat.parent.student.problem.Problem_Base_Interface;
import iclass.mathflat.parent.student.problem.Problem_Base_Multiple;
import iclass.mathflat.parent.student.problem.Problem_Base_Short;
import iclass.mathflat.parent.student.problem.Problem_Base_Single;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.io.Serializable;

public class Problem_Book_ListItem implements Serializable {


	private static final long serialVersionUID = 6824612450484816521L;
	private final int iD;
    private final int bookNameCode;
    private final int page;
	private final String page_Number;
	private final String page_Title;
    private final int unitCode;
    private String problemLevel;
	private final String correctRate;
    private final String problemType;
    private String userAnswer;
	private String answerData;
	private String[] mUserAnswerData;

    // 채점 상태 (채점 전 : false, 채점 후 : true)
    private boolean mMarkingState = false;
    // 수정 여부
    private boolean mModify = false;
    /**
     * The result code read by the list adapter's styling: 0, 1, -1, -2 or -3.
     */
    private int mResult = 0;
    private boolean mBookMark = false;
    private Problem_Base_Interface mProblemItem;
    private final Context mContext;
    private boolean mIsShowDetail = false;
    private boolean mIsSelected = false;

    private final int problemLevelInt;

	public Problem_Book_ListItem(final Context context, final int ID, final int BookNameCode, final int Page, final String PageTitle, final String PageNumber,
			final int ProblemUnitCode, final int ProblemLevel, final String ProblemType, final String AnswerData, final String CorrectRate, final String UserAnswerData, final int Result, final int BookMark) {
		mContext = context;
		iD = ID;
		bookNameCode = BookNameCode;
        page = Page;
        page_Title = PageTitle;
        page_Number = PageNumber;
        unitCode = ProblemUnitCode;
        problemType = ProblemType;
        answerData = AnswerData;
		correctRate = CorrectRate;
		mResult = Result;
        problemLevelInt = ProblemLevel;
        // Only a value of exactly 1 sets the bookmark.
        if(BookMark == 1)
            mBookMark = true;

        // Any non-zero starting result counts as already graded, which makes finalScoring return
        // at once.
        if(Result != 0)
            mMarkingState = true;

        // Levels 1 to 5 map to labels from "하" up to "최상". Any other level leaves problemLevel
        // null, while the raw number stays in problemLevelInt.
        switch (ProblemLevel){
            case 1:
                problemLevel = "하";
                break;
            case 2:
                problemLevel = "중하";
                break;
            case 3:
                problemLevel = "중";
                break;
            case 4:
                problemLevel = "상";
                break;
            case 5:
                problemLevel = "최상";
                break;
        }
        // Must run after problemType and answerData are assigned, because it reads both.
        makeProblemItem();
	}

    public int getResult(){
		return mResult;
	}
    
	public void setResult(final int Result){
		mResult = Result;
	}

    public boolean isShowDetail()
    {
        return mIsShowDetail;
    }
    public void setShowDetail(final boolean Flag)
    {
        mIsShowDetail = Flag;
    }


    /**
     * Grades the item once. A graded item is left untouched, and in book mode 0 the result is left
     * as it already stands.
     */
    public void finalScoring(){
        // 이미 한번 채점한 문제라면 아무것도 하지 않는다.
        if(mMarkingState)
            return;

        PreferenceUser pref = new PreferenceUser(mContext);
        // In mode 1, an item at -2 is re-scored only if it was modified, through the handler's
        // modify-scoring. If the new result is not -2, the modify flag is cleared. Any other
        // result is replaced by the handler's normal scoring.
        if(pref.getBookMode() == 1) {
            // 결과가 -2이고 수정하지 않았다면 함수를 빠져나온다.
            if (mResult == -2 && !mModify)
                return;

            if(mResult == -2) {
                if ((mResult = mProblemItem.finalModifyScoring()) != -2)
                {
                    mMarkingState = false;
                    mModify = false;
                }

            }

            else
                mResult = mProblemItem.finalScoring();

        }

        else if(pref.getBookMode() == 0)
        {
            if(mResult == -2 && !mModify)
                return;
        }
    }



    public boolean isBookMarked(){
        return mBookMark;
    }

    public void setBookmark(boolean bookmark){
        mBookMark = bookmark;
    }


    /**
     * Chooses the handler from the four type strings "객관식", "선다형", "주관식" and "서술형". Any other
     * string leaves mProblemItem unset.
     */
    public void makeProblemItem(){
		if(problemType.equals("객관식")){
            mProblemItem = new Problem_Base_Single(mContext, answerData);
		}
		else if(problemType.equals("선다형")){
            mProblemItem = new Problem_Base_Multiple(mContext, answerData);
		}
		else if(problemType.equals("주관식")){
            mProblemItem = new Problem_Base_Short(mContext, answerData);
		}
		else if(problemType.equals("서술형")){
            mProblemItem = new Problem_Base_Descript(mContext, answerData);
		}

	}

    public int getID(){
	    return iD;
    }
    public int getBookNameCode(){
        return bookNameCode;
    }

    public int getPage(){
        return page;
    }

    public String getPageNumber(){
        return page_Number;
    }

    public String getPageTitle(){
        return page_Title;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public String getProblemLevel() {
        return problemLevel;
    }
    
    public String getProblemType() {
        return problemType;
    }
    
    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(final String AnswerData) {
        answerData = AnswerData;
    }

    public String getCorrectRate() {
        return correctRate;
    }


    /**
     * The row's problem view comes from the type handler, rendered for the given result code.
     */
    public View getView(final int Result)
    {
        return mProblemItem.getView(Result);
    }

    /**
     * Reads the current answer from the type handler, not from a stored field.
     */
    public String getUserAnswerData(){
        return mProblemItem.getUserAnswerData();
    }

    public String getUserAnswerStr(){
        return userAnswer;
    }

    // false : 채점 안된 상태, true : 채점 된 상태
    public boolean getMarkingState(){
        return mMarkingState;
    }

    public void setMarkingState(boolean MarkingState){
        mMarkingState = MarkingState;
    }

    public boolean getModifyState(){
        return mModify;
    }

    public void setModifyState(final boolean ModifyState){
        mModify = ModifyState;
    }

    public boolean isSelected(){
        return mIsSelected;
    }

    public void setSelected(final boolean Selected){
        mIsSelected = Selected;
    }

    public int getProblemLevelInt(){
        return problemLevelInt;
    }

    /**
     * Cycles the result -2 → 0 → 1 → -2 on each call. Results -1 and -3 are left unchanged.
     */
    public void changeResultEvent()
    {
        if(mResult == -2)
            mResult = 0;

        else if(mResult == 0)
            mResult = 1;

        else if(mResult == 1)
            mResult = -2;
    }
}

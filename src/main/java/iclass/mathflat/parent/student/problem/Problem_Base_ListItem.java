/*
 * One problem in the list: it stores the server fields and wraps a Problem_Base_Interface chosen
 * from the type string. Scoring, views and user answers go to that wrapped object. The result of
 * finalScoring is kept for the adapter's tally. Items sort by unit code.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.view.View;

public class Problem_Base_ListItem implements Comparable<Problem_Base_ListItem> {

    private final Context mContext;

	private final int mID;
    private int mProblemNum;
    private final String mUnitName;
    private final int mUnitCode;
    private final String mProblemLevel;
    private final String mProblemType;
    private final String mProblemURL;
    private final String mAnswerData;
    private final boolean mMarkingState = false;
    private boolean mIsCorrect = true; //정답 데이터 오류 == false
    
    private String[] mUserAnswerData;

    /**
     * Null when the type string matches none of the four cases. Then only notifyChanged is safe to
     * call, since getView, finalScoring and getUserAnswerData use it directly.
     */
    private Problem_Base_Interface mProblemItem;
    
    public Problem_Base_ListItem(	Context context,
    								int		ID,
    								int		problemNum,
    								String 	unitName,
    								int		unitCode,
    								String	problemLevel,
    								String	problemType,
    								String	problemURL,
    								String	answerData) {
    	mContext = context;
    	mID = ID;
    	mProblemNum = problemNum;
    	mUnitName = unitName;
    	mUnitCode = unitCode;
    	mProblemLevel = problemLevel;
    	mProblemType = problemType;
    	mProblemURL = problemURL;
    	mAnswerData = answerData;
    	
		// The type string picks the implementation. Any other value leaves mProblemItem null, and
		// the item is then marked as having incorrect data.
		if( problemType.equals("객관식") ) {
			mProblemItem = new Problem_Base_Single(context, answerData);
			
		} else if( problemType.equals("선다형") ) {
			mProblemItem = new Problem_Base_Multiple(context, answerData);
			
		} else if( problemType.equals("주관식") ) {
			mProblemItem = new Problem_Base_Short(context, answerData);
			
		} else if( problemType.equals("서술형") ) {
			mProblemItem = new Problem_Base_Descript(context, answerData);
		}
		
		// False for unknown types, so the adapter never asks them for a view.
		mIsCorrect = mProblemItem != null && mProblemItem.isCorrectData();
    }
    
    /**
     * Starts at 0, equal to Problem.YET, until finalScoring stores the wrapped item's code.
     */
    private int mResult;
    public int getResult(){
    	return mResult;
    }
    
    public void finalScoring(){
    	// E.g. a Problem_Base_Descript item stores MODIFIED (-1).
    	mResult = mProblemItem.finalScoring();
    }
    
    public boolean isCorrectData() {
    	return this.mIsCorrect;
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
    
    public int getUnitCode(){
    	return this.mUnitCode;
    }
    
    public String getProblemLevel(){
    	return this.mProblemLevel;
    }
    
    public String getProblemType(){
    	return this.mProblemType;
    }
    
    public String getProblemURL(){
    	return this.mProblemURL;
    }
    
    public String getAnswerData(){
    	return this.mAnswerData;
    }
    
    public View getView(int position){
    	return mProblemItem.getView(position);
    }
    
    public void notifyChanged() {
    	if (mProblemItem != null) mProblemItem.notifyChanged();
    }
    
    public String getUserAnswerData(){
    	return mProblemItem.getUserAnswerData();
    }
    
	@Override
	public int compareTo(Problem_Base_ListItem another) {
		// Ascending by unit code; equal codes compare as 0, so a stable sort such as
		// Collections.sort keeps their order.
		return getUnitCode() > another.getUnitCode() ? 1 : getUnitCode() < another.getUnitCode() ? -1 : 0;
	}
}

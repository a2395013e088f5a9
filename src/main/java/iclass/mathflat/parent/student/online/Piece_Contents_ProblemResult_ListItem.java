/*
 * Holds one problem's result for the report lists and wraps a problem object built from its answer
 * data. The constructor picks that object's class from the problem type string, and the view,
 * user-answer and final-scoring methods delegate to it. mMarkingState starts true unless the
 * result is -2. finalScoring re-scores only while it is false.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import iclass.mathflat.parent.student.problem.Problem_Base_Interface;
import iclass.mathflat.parent.student.problem.Problem_Base_Multiple;
import iclass.mathflat.parent.student.problem.Problem_Base_Short;
import iclass.mathflat.parent.student.problem.Problem_Base_Single;

public class Piece_Contents_ProblemResult_ListItem {
	String mPatternCode;
	String mChapter_little;
	String mUnit;
	String mCorrectRate;
	String mProblemLevel;
	String mDateTime;
	String mURL;
	String mUserAnswer;
	String mAnswerData;
	String mProblemType;
	private Problem_Base_Interface mProblemItem;
	int mID;
	int mResult; 
	Context mContext;
	LayoutInflater inflater;
	private boolean mMarkingState = true;

	public Piece_Contents_ProblemResult_ListItem(Context mContext, int ID, String PatternCode, String chapter_little, String Unit, String Url, String problemlevel, String dateTime, String UserAnswer, String AnswerData, String ProblemType, int result, String correctRate){
		this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = mContext;
		mID = ID;
		mPatternCode = PatternCode;
		mChapter_little = chapter_little;
		mUnit = Unit;
		mURL = Url;
		mProblemLevel = problemlevel;
		mProblemType = ProblemType;
		mDateTime = dateTime;
		mUserAnswer = UserAnswer;
		mAnswerData = AnswerData;
		mResult = result;
		mCorrectRate = correctRate;
		
		// Each of the three type labels chooses a problem class. Any other label leaves
		// mProblemItem null, and the delegating methods then throw NullPointerException. A null
		// type throws here.
		if(mProblemType.equals("객관식")){
			mProblemItem = new Problem_Base_Single(mContext,mAnswerData);
		}
		else if(mProblemType.equals("선다형")){
			mProblemItem = new Problem_Base_Multiple(mContext,mAnswerData);
		}
		else if(mProblemType.equals("주관식")){
			mProblemItem = new Problem_Base_Short(mContext, mAnswerData);
		}
		if(mResult == -2){
			mMarkingState= false;
		}
	}
	
	/**
	 * Does nothing while mMarkingState is true. Otherwise it replaces mResult with the value
	 * returned by the problem object's finalModifyScoring.
	 */
	public void finalScoring(){

		if(mMarkingState){
			return;
		}
		
		else{
			mResult = mProblemItem.finalModifyScoring();
		}
		
		if(mResult!=-2){
			mMarkingState = false;
		}
	}
	
	/**
	 * The input view is view type 0 of the problem object; getAnswerView passes the caller's type
	 * through instead.
	 */
	public View getInputView(){
			return mProblemItem.getView(0);
	}
	
	public int getID(){
		
		return mID;
	}

	public String getURL(){
		
		return mURL;
	}
	

	public String getChapterLittle(){
		
		return mChapter_little;
	}
	
	public String getUnit(){
		
		return mUnit;
	}
	
	public String getCorrectRate(){
		
		return mCorrectRate;
	}
	
	public String getProblemLevel(){
		
		return mProblemLevel;
	}
	
	public String getDateTime(){
		
		return mDateTime;
	}
	
	public String getUserAnswer(){
		
		return mUserAnswer;
	}

	public String getAnswerData(){
		
		return mAnswerData;
	}
	public View getAnswerView(int type){
		
		return  mProblemItem.getView(type);
	}
	
	public int getResult(){
		
		return mResult;
	}

	public String getUserAnswerData(){
		
		return mProblemItem.getUserAnswerData();
	}
	
	public boolean getMarkingState(){
		return mMarkingState;
	}
	
	public void setMarkingState(boolean mark){
		mMarkingState = mark;
	}
	
	public String getProblemType(){
		return mProblemType;
	}
	
}

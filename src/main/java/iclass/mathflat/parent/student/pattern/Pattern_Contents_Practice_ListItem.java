/*
 * Holds one practice problem row: its fixed metadata, a problem object chosen from the type
 * string, and its scoring state. The constructor picks a Single, Multiple or Short problem
 * implementation, and later view, answer and scoring calls are passed to it. finalScoring writes
 * the result code, and getScoreResult turns that code into points using the weighted score stored
 * by setUnitScore. compareTo orders rows by answer type, then unit code, then difficulty.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.view.View;

import iclass.mathflat.parent.student.problem.Problem_Base_Interface;
import iclass.mathflat.parent.student.problem.Problem_Base_Multiple;
import iclass.mathflat.parent.student.problem.Problem_Base_Short;
import iclass.mathflat.parent.student.problem.Problem_Base_Single;

public class Pattern_Contents_Practice_ListItem implements Comparable<Pattern_Contents_Practice_ListItem>{
	
	
	private final int mID;
	private int mProblemNum;
	private final String mUnitName;
	private final int mUnitCode;
	private final String mProblemLevel;
	private final String mProblemType;
	private final String mProblemURL;
	private final String mAnswerData;
	private Problem_Base_Interface mProblemItem;
	/**
	 * Raw score for this problem before weighting; setUnitScore multiplies it by the unit weight.
	 */
	public int mUnitTempScore;
	/**
	 * Result code from the last scoring. It stays 0 until finalScoring runs, and only 1 earns
	 * points in getScoreResult.
	 */
	private int mResult;
	private float mUnitScore;
	private String[] mUserAnswerData;
	private boolean mMarkingState = false;
	private boolean mModify = false;
	private final Context mContext;

	public Pattern_Contents_Practice_ListItem(Context context, int ID, int problemNum, String unitName, int unitCode, String problemLevel, String problemType, String problemURL,
			String answerData, int unitTempScore) {
		mContext = context;
		mID = ID;
		mProblemNum = problemNum;
		mUnitName = unitName;
		mUnitCode = unitCode;
		mProblemLevel = problemLevel;
		mProblemType = problemType;
		mProblemURL = problemURL;
		mAnswerData = answerData;	
		// Only "객관식", "선다형" and "주관식" create a problem object, and every delegating method below
		// uses that object.
		if(problemType.equals("객관식")){
			mProblemItem = new Problem_Base_Single(context, answerData);
		}else if(problemType.equals("선다형")){
			mProblemItem = new Problem_Base_Multiple(context, answerData);
		}else if(problemType.equals("주관식")){
			mProblemItem = new Problem_Base_Short(context, answerData);
		}
		mUnitTempScore = unitTempScore;
	}

	/**
	 * Returns the full weighted score when the result code is 1 and 0 for any other code, so there
	 * is no partial credit.
	 */
	public float getScoreResult(){
		if(mResult == 1){
			return mUnitScore;
		}else{
			return 0;
		}
	}
	
	public float getUnitScore(){
		return mUnitScore;
	}
	
	public void setUnitScore(float unitWeight){
		
		// Rounds the weighted score to one decimal. For example, weight 0.25 and temp score 3 give
		// 0.75; times 10 is 7.5, Math.round gives 8, and dividing by 10.0 gives 0.8.
		mUnitScore = (float) (Math.round(unitWeight*mUnitTempScore*10)/10.0);
	}
	
	public int getResult(){
		return mResult;
	}
	
	public void finalScoring(){
		// A result of -2 is kept unless the modify flag has been set. In that case the problem's
		// modify scoring runs instead of the normal scoring.
		if(mResult == -2 && !mModify){
			return;
		}else{
			if(mResult == -2){
				mResult = mProblemItem.finalModifyScoring();
				// Once re-scoring moves the result away from -2, the marking and modify flags are
				// both cleared, so the item counts as not yet marked.
				if(mResult != -2){
					mMarkingState = false;
					mModify = false;
				}
			}else{
				mResult = mProblemItem.finalScoring();
			}
			
		}
	}
	
	public int getID(){
		return mID;
	}
	
	public int getProblemNum(){
		return mProblemNum;
	}
	
	public void setProblemNum(int num){
		mProblemNum = num;
	}
	
	public String getUnitName(){
		return mUnitName;
	}

	public int getUnitCode(){
		return mUnitCode;
	}
	
	public String getProblemLevel(){
		return mProblemLevel;
	}
	
	public String getProblemType(){
		return mProblemType;
	}
	
	public String getProblemURL(){
		return mProblemURL;
	}
	
	public String getAnswerData(){
		return mAnswerData;
	}
	
	public View getView(int type){
		return mProblemItem.getView(type);
	}
	
	public void notifyChanged(){
		mProblemItem.notifyChanged();
	}
	
	public String getUserAnswerData(){
		return mProblemItem.getUserAnswerData();
	}
	
	@Override
	//정렬 기준: 주관식 여부, 단원 코드, 난이도 순
	public int compareTo(Pattern_Contents_Practice_ListItem another) {
		// Short-answer rows ("주관식") count as 1 and all other rows as 0, so short-answer rows sort
		// after the rest. Ties fall through to ascending unit code.
		int thisProType = getProblemType().equals("주관식")?1:0;
		int anotherProType = another.getProblemType().equals("주관식")?1:0;
		int thisLevel;
		int anotherLevel;
		
		if(thisProType > anotherProType){
			return 1;
		}else if(thisProType < anotherProType){
			return -1;
		}else{
			
			if (getUnitCode() > another.getUnitCode()){
				return 1;
			}else if(getUnitCode()<another.getUnitCode()){
				return -1;
			}else{
				// Levels rank 하=1, 중하=2, 중=3, 상=4 and 최상=5, and any other string ranks 0, so
				// unknown levels sort first within a unit. For example, 중 against 상 compares 3
				// with 4 and returns -1.
				if(mProblemLevel.equals("하")){
					thisLevel = 1;
				}else if(mProblemLevel.equals("중하")){
					thisLevel = 2;
				}else if(mProblemLevel.equals("중")){
					thisLevel = 3;
				}else if(mProblemLevel.equals("상")){
					thisLevel = 4;
				}else if(mProblemLevel.equals("최상")){
					thisLevel = 5;
				}else{
					thisLevel = 0;
				}
				if(another.mProblemLevel.equals("하")){
					anotherLevel = 1;
				}else if(another.mProblemLevel.equals("중하")){
					anotherLevel = 2;
				}else if(another.mProblemLevel.equals("중")){
					anotherLevel = 3;
				}else if(another.mProblemLevel.equals("상")){
					anotherLevel = 4;
				}else if(another.mProblemLevel.equals("최상")){
					anotherLevel = 5;
				}else{
					anotherLevel = 0;
				}
				
				if(thisLevel >= anotherLevel){
					if(thisLevel > anotherLevel){
						return 1;
					}else{
						return 0;
					}
				}else{
					return -1;
				}
				
			}
		}
		
	}

	public View getInputView(){
		return mProblemItem.getView(0);
	}
	
	public boolean isMarked(){
		return mProblemItem.isMarked();
	}
	
	public boolean getMarkingState(){
		return mMarkingState;
	}
	
	public void setMarkingState(boolean mark){
		mMarkingState = mark;
	}
	
	public void setModifyState(boolean mod){
		mModify = mod;
	}
}

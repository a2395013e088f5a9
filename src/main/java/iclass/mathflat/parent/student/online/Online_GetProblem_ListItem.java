/*
 * Holds one problem of an online study set: its fixed metadata, a result code and the marking and
 * modify flags. It wraps an answer widget, chosen by problem type, which supplies the input and
 * answer views, the user's answer and the scoring. The adapter reads the views and the result, and
 * it calls finalScoring, which picks plain or modify scoring from the flags. compareTo orders
 * items by problem type, then unit code, then difficulty.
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

import java.io.Serializable;

/**
 * The result codes used here include 0 for unmarked, 1 for correct and -2 for wrong; -1 and -3 are
 * also shown by the adapter.
 */
public class Online_GetProblem_ListItem implements Comparable<Online_GetProblem_ListItem>, PDF_ItemInterface, Serializable
{
	/**
	 * True while the item counts as already marked; the adapter skips marked items when it
	 * submits.
	 */
	private boolean mMarkingState = false;
	/**
	 * Set by the adapter's retry; it allows a wrong item (-2) to be scored again.
	 */
	private boolean mModify = false;
	private boolean mIsShowDetail = false;
	
	private final int					mID;
	private final String				mUnitName;
	private final int					mUnitCode;
	private final String				mProblemLevel;
	private final String				mProblemType;
	private final String				mProblemURL;
	private final String 				mAnswerData;
	private int 						mProblemNum;
	/**
	 * Filled by the constructor's last argument; the short constructor passes -1.
	 */
	public int 							_rate;
	private String 						mUserAnswer;
	public int 							mUnitTempScore;
	/**
	 * Not assigned here: answers are read from the widget through getUserAnswerData.
	 */
	private String[]					mUserAnswerData;
	private float						mUnitScore;
	private Problem_Base_Interface		mProblemItem;
	private int							mResult;
	private final Problem_Base_Listener	mListener;
	

	public Online_GetProblem_ListItem(Context context, int ID, int problemNum, String unitName, int unitCode, String problemLevel, String problemType, String problemURL, 
									  String answer, int unitTempScore, Problem_Base_Listener listener)
	{
		// Leaves mResult at 0 and the marking state false, so the item starts unmarked.
		this(context, ID, problemNum, unitName, unitCode, problemLevel, problemType, problemURL, answer, unitTempScore, listener, -1);
	}

	public Online_GetProblem_ListItem(Context context, int ID, int problemNum, String unitName, int unitCode, String problemLevel, String problemType, String problemURL, 
									  String answer, int unitTempScore, int result, Problem_Base_Listener listener)
	{
		this(context, ID, problemNum, unitName, unitCode, problemLevel, problemType, problemURL, answer, unitTempScore, listener);
		mResult = result;
		// Any nonzero result marks the item, so finalScoring in the adapter will not submit it
		// again unless retry clears this.
		mMarkingState = (result != 0) ? true : false;
	}
	
	public Online_GetProblem_ListItem(Context context, int ID, int problemNum, String unitName, int unitCode, String problemLevel, String problemType, String problemURL, 
									   String answer, int tempScore, Problem_Base_Listener listener, int rate)
	{
		mID = ID;
		mProblemNum = problemNum;
		mUnitName = unitName;
		mUnitCode = unitCode;
		mProblemLevel = problemLevel;
		mProblemType = problemType;
		mProblemURL = problemURL;
		mAnswerData = answer;
		mListener = listener;
		_rate = rate;
		
		// Only these three type strings create a widget; any other type leaves mProblemItem null,
		// and the methods that delegate to it need one.
		if(problemType.equals("객관식"))
		{
			mProblemItem = new Problem_Base_Single(context, answer);
			mProblemItem.setOnSolvedListener(listener);
		}
		else if(problemType.equals("선다형"))
		{
			mProblemItem = new Problem_Base_Multiple(context, answer);
			mProblemItem.setOnSolvedListener(listener);
		}
		else if(problemType.equals("주관식"))
		{
			mProblemItem = new Problem_Base_Short(context, answer);
			mProblemItem.setOnSolvedListener(listener);
		}
		
		mUnitTempScore = tempScore;
	}
	
	public float getUnitScore()
	{
		return mUnitScore;
	}
	
	public void setUnitScore(float itemScore)
	{
		// Rounds to one decimal place, for example itemScore 0.35 with mUnitTempScore 5 gives
		// 1.75, times 10 is 17.5, rounded to 18, then 1.8.
		mUnitScore = (float)(Math.round(itemScore * mUnitTempScore * 10) / 10.0);
	}
	
	
	public int getResult()
	{
		return mResult;
	}
	
	public float getScoreResult()
	{
		if(mResult == 1)
			return mUnitScore;
		else
			return 0;
	}	
	
	public void setResult(int result)
	{
		mResult = result;
	}
	
	public void finalScoring()
	{ 
		// A wrong answer stays -2 unless retry set the modify flag.
		if(mResult == -2 && !mModify)
			return;
		
		if(mResult == -2)
		{
			// After a retry, a result other than -2 clears both flags so the item is counted and
			// submitted again.
			mResult = mProblemItem.finalModifyScoring();
			if(mResult != -2)
			{
				mMarkingState = false;
				mModify = false;
			}
		}
		else
		{
			mResult = mProblemItem.finalScoring();
		}
	}
	
	public int getID()
	{
		return mID;
	}
	
	public int getProblemNum()
	{
		return mProblemNum;
	}
	
	public void setProblemNum(int num) 
	{
		mProblemNum = num;
	}
	
	public String getUnitName()
	{
		return mUnitName;
	}
	
	public int getUnitCode()
	{
		return mUnitCode;
	}
	
	public String getProblemLevel()
	{
		return mProblemLevel;
	}
	
	public String getProblemType()
	{
		return mProblemType;
	}
	
	@Override
	public String getProblemURL()
	{
		return mProblemURL;
	}
	
	public String getAnswerData()
	{
		return mAnswerData;
	}
	
	public View getView(int type)
	{
		return mProblemItem.getView(type);
	}

	public void notifyChanged()
	{
		mProblemItem.notifyChanged();
	}
	
	public String getUserAnswerData()
	{
		return mProblemItem.getUserAnswerData();
	}
	
	
	public boolean isShowDetail()
	{
		return mIsShowDetail;
	}
	
	public void setShowDetail(boolean is)
	{
		mIsShowDetail = is;
	}
	
	/**
	 * "주관식" items sort after every other type, then unit codes go in ascending order, then levels
	 * in rank order; a level string not in the list ranks 0, before all listed ones.
	 */
	@Override
	public int compareTo(Online_GetProblem_ListItem another)
	{
		int				a = 0;
		int				b = 0;
		
		if(getProblemType().equals("주관식"))
			a = 1;
		
		if(another.getProblemType().equals("주관식"))
			b = 1;
		
		if(a > b)
		{
			return 1;
		}
		else if(a < b)
		{
			return -1;
		}		
		else
		{
			if(getUnitCode() > another.getUnitCode())
			{
				return 1;
			}
			else if(getUnitCode() < another.getUnitCode())
			{
				return -1;
			}
			else
			{
				a = 0;
				b = 0;
				
				if(mProblemLevel.equals("하"))
					a = 1;
				else if(mProblemLevel.equals("중하"))
					a = 2;
				else if(mProblemLevel.equals("중"))
					a = 3;
				else if(mProblemLevel.equals("상"))
					a = 4;
				else if(mProblemLevel.equals("최상"))
					a = 5;
				
				if(another.mProblemLevel.equals("하"))
					b = 1;
				else if(another.mProblemLevel.equals("중하"))
					b = 2;
				else if(another.mProblemLevel.equals("중"))
					b = 3;
				else if(another.mProblemLevel.equals("상"))
					b = 4;
				else if(another.mProblemLevel.equals("최상"))
					b = 5;
				
				if(a > b)
				{
					return 1;
				}
				if(a < b)
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
		}
	}
	
	public View getInputView()
	{
		return mProblemItem.getView(0);
	}

	public boolean isMarked()
	{
		return mProblemItem.isMarked();
	}
	
	public boolean getMarkingState()
	{
		return mMarkingState;
	}
	
	public void setMarkingState(boolean mark)
	{
		mMarkingState = mark;
	}
	
	public void setModifyState(boolean modify)
	{
		mModify = modify;
	}

	/**
	 * Cycles wrong to unmarked to correct to wrong (-2, 0, 1, -2); any other code is left
	 * unchanged.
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
	
	/**
	 * Separate from getUserAnswerData, which reads the widget; this is only the value stored by
	 * setUserAnswer.
	 */
	public String getUserAnswer()
	{
		return mUserAnswer;
	}
	
	public void setUserAnswer(String userAnswer)
	{
		mUserAnswer = userAnswer;
	}
}

/*
 * Immutable, serializable record of one problem, holding the values given at construction behind
 * getters only. Its natural order sorts by problem level, then by unit code.
 */
package iclass.mathflat.parent.student.online;

import java.io.Serializable;

public class Online_Piece_Select_Problem_ListItem implements Serializable,
		Comparable<Online_Piece_Select_Problem_ListItem> {
	private static final long serialVersionUID = 1L;

	private final int mID;
	private final int mProblemNum;
	private final String mUnitName;
	private final int mUnitCode;
	private final int mProblemLevel;
	private final String mProblemType;
	private final String mProblemURL;
	private final String mAnswerData;
	
	public Online_Piece_Select_Problem_ListItem(int ID, int problemNum, String unitName,
			int unitCode, int problemLevel, String problemType, String problemURL, String answerData) {
		mID = ID;
		mProblemNum = problemNum;
		mUnitName = unitName;
		mUnitCode = unitCode;
		mProblemLevel = problemLevel;
		mProblemType = problemType;
		mProblemURL = problemURL;
		mAnswerData = answerData;
	}
	
	public int getID() {
		return mID;
	}

	public int getProblemNum() {
		return mProblemNum;
	}
	
	public String getUnitName() {
		return mUnitName;
	}

	public int getUnitCode() {
		return mUnitCode;
	}
	
	public int getProblemLevel() {
		return mProblemLevel;
	}
	
	public String getProblemType() {
		return mProblemType;
	}

	public String getProblemURL() {
		return mProblemURL;
	}
	
	public String getAnswerData() {
		return mAnswerData;
	}

	/**
	 * For example, level 2 with unit 5 against level 2 with unit 3 gives 1. Items equal in both
	 * fields compare as 0 even when their IDs or numbers differ, so a sorted set using this order
	 * keeps only one of them.
	 */
	@Override
	public int compareTo(Online_Piece_Select_Problem_ListItem another) {
		if (mProblemLevel < another.mProblemLevel) {
			return -1;
		} else if (mProblemLevel > another.mProblemLevel) {
			return 1;
		}
		
		if (mUnitCode < another.mUnitCode) {
			return -1;
		} else if (mUnitCode > another.mUnitCode) {
			return 1;
		}
		
		return 0;
	}

}

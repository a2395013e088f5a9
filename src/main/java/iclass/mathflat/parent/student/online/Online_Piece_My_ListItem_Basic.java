/*
 * Bundles one problem of a piece (ID, number, unit code, level, type, URL and answer data), all
 * set once in the constructor.
 */
package iclass.mathflat.parent.student.online;

import java.io.Serializable;

public class Online_Piece_My_ListItem_Basic implements Serializable{
	/**
	 * A fixed version ID lets serialized copies read back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	int mID;
	int mProblemNum;
	int mUnitCode;
	String mProblemLevel;
	String mProblemType;
	String mProblemURL;
	String mAnswerData;
	public Online_Piece_My_ListItem_Basic(int ID, int problemNum, int unitCode, String problemLevel, String problemType, String problemURL, String answerData) {
		this.mID = ID;
		this.mProblemNum = problemNum;
		this.mUnitCode = unitCode;
		this.mProblemLevel = problemLevel;
		this.mProblemType = problemType;
		this.mProblemURL = problemURL;
		this.mAnswerData = answerData;
	}
}

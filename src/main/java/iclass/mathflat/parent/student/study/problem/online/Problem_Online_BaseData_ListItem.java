/*
 * Holds one problem record (unit, difficulty, type, image path, answer data) and, for past
 * results, the student's answer, time and result code. It also defines how such records sort. The
 * two constructors fill the same fields from different inputs. The first takes a numeric level and
 * derives the Korean label. The second takes the label, derives the number, and parses the unit
 * code string into an int. compareTo picks one of four orderings from the item's own order
 * setting, and each ordering breaks ties by the numeric unit code.
 */
package iclass.mathflat.parent.student.study.problem.online;

import java.io.Serializable;

public class Problem_Online_BaseData_ListItem implements
		Comparable<Problem_Online_BaseData_ListItem>, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Selects the ordering compareTo uses. Each item keeps its own value, so every item in a
	 * collection needs the same setting through setOrderWay before sorting.
	 */
	private int mOrderWay = ORDER_DIFFICULTY_FIRST;

	public static final int ORDER_DIFFICULTY_FIRST = 0;
	public static final int ORDER_PATTERN_CODE_FIRST = 1;
	public static final int ORDER_PROBLEM_TYPE_FIRST = 2;
	public static final int ORDER_WRONG_FIRST = 71;

	private final int mID;

	private int mProblemNum;

	private final String mUnitName;

	/**
	 * Numeric unit code that every comparator reads. It stays 0 when the second constructor
	 * receives a non-numeric code.
	 */
	private int mUnitCodeInt;
	private String mUnitCode;
	private int mProblemLevelInt;
	private String mProblemLevel;
	private final String mProblemType;

	private final String mProblemURL;
	private final String mAnswerData;

	private String mChapterLittle;

	/**
	 * Result code that compareWRONG treats as wrong at -2 or lower. Only the second constructor
	 * sets it; otherwise it is 0.
	 */
	private int mResult;

	String mDateTime;
	String mUserAnswer;

	public Problem_Online_BaseData_ListItem(int ID, int problemNum,
			String unitName, int unitCode, int ProblemLevelInt,
			String problemType, String problemURL, String answerData) {
		mID = ID;
		mProblemNum = problemNum;
		mUnitName = unitName;
		try {
			mUnitCodeInt = unitCode;
		} catch (Exception e) {
		}
		mUnitCode = String.valueOf(unitCode);
		mProblemLevelInt = ProblemLevelInt;
		// Maps 1 to 5 onto the five level labels. Any other number leaves mProblemLevel null while
		// mProblemLevelInt keeps the raw value.
		switch (ProblemLevelInt) {
		case 1:
			mProblemLevel = "하";
			break;
		case 2:
			mProblemLevel = "중하";
			break;
		case 3:
			mProblemLevel = "중";
			break;
		case 4:
			mProblemLevel = "상";
			break;
		case 5:
			mProblemLevel = "최상";
			break;
		default:
			break;
		}
		mProblemType = problemType;
		mProblemURL = problemURL;
		mAnswerData = answerData;
	}

	public Problem_Online_BaseData_ListItem(int ID, int problemNum,
			String chapterLittle, String unitName, String unitCode,
			String problemLevel, String problemType, String problemURL,
			String answerData, String userAnswer, String mtDateTime, int result) {
		mID = ID;
		mProblemNum = problemNum;
		mChapterLittle = chapterLittle;
		mUnitName = unitName;
		mUnitCode = unitCode;
		mResult = result;
		try {
			// A code such as "1203" gives 1203. A non-numeric or null code throws, the exception
			// is caught, and the field stays 0, so the item sorts as unit 0.
			mUnitCodeInt = Integer.valueOf(unitCode);
		} catch (Exception e) {
		}
		mProblemLevel = problemLevel;

		// Reverses the first constructor's mapping. An unknown label leaves mProblemLevelInt at 0,
		// so the item sorts before level 1; a null label throws here.
		if (problemLevel.equals("하")) {
			mProblemLevelInt = 1;
		} else if (problemLevel.equals("중하")) {
			mProblemLevelInt = 2;
		} else if (problemLevel.equals("중")) {
			mProblemLevelInt = 3;
		} else if (problemLevel.equals("상")) {
			mProblemLevelInt = 4;
		} else if (problemLevel.equals("최상")) {
			mProblemLevelInt = 5;
		}

		mProblemType = problemType;
		mProblemURL = problemURL;
		mAnswerData = answerData;

		mDateTime = mtDateTime;
		mUserAnswer = userAnswer;
	}

	public int getID() {
		return mID;
	}

	public int getResult() {
		return mResult;
	}

	public int getProblemNum() {
		return mProblemNum;
	}

	public void setProblemNum(int num) {
		mProblemNum = num;
	}

	public int getProblemLevelInt() {
		return mProblemLevelInt;
	}

	public String getUserAnswer() {
		return mUserAnswer;
	}

	public String getChapterLittle() {
		return mChapterLittle;
	}

	public String getUnitName() {
		return mUnitName;
	}

	public String getUnitCode() {
		return mUnitCode;
	}

	public String getProblemLevel() {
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

	@Override
	public int compareTo(Problem_Online_BaseData_ListItem another) {
		// Dispatches on this item's mOrderWay, not the other item's. An unknown setting returns 0,
		// so a stable sort keeps the input order.
		if (mOrderWay == ORDER_DIFFICULTY_FIRST)
			return compareDIFFYCULTY(another);
		if (mOrderWay == ORDER_PATTERN_CODE_FIRST)
			return comparePATTERN(another);
		if (mOrderWay == ORDER_PROBLEM_TYPE_FIRST)
			return compareTYPE(another);
		if (mOrderWay == ORDER_WRONG_FIRST)
			return compareWRONG(another);
		return 0;
	}

	/**
	 * Puts items whose type is not "주관식" before "주관식" ones (flags 0 against 1 return -1), then
	 * orders by unit code ascending.
	 */
	private int compareTYPE(Problem_Online_BaseData_ListItem another) {
		int typeFlag = 0;
		int anotherTypeFlag = 0;

		if (getProblemType().equals("주관식"))
			typeFlag = 1;
		if (another.getProblemType().equals("주관식"))
			anotherTypeFlag = 1;

		if (typeFlag > anotherTypeFlag)
			return 1;
		if (typeFlag < anotherTypeFlag)
			return -1;
		if (mUnitCodeInt > another.mUnitCodeInt)
			return 1;
		if (mUnitCodeInt < another.mUnitCodeInt)
			return -1;

		return 0;
	}

	/**
	 * Orders by level number ascending, then by unit code. Levels 2 against 4 return -1 whatever
	 * the codes, and equal levels with codes 1203 against 1101 return 1.
	 */
	private int compareDIFFYCULTY(Problem_Online_BaseData_ListItem another) {

		if (getProblemLevelInt() < another.getProblemLevelInt())
			return -1;
		if (getProblemLevelInt() > another.getProblemLevelInt())
			return 1;
		if (mUnitCodeInt < another.mUnitCodeInt)
			return -1;
		if (mUnitCodeInt > another.mUnitCodeInt)
			return 1;

		return 0;
	}

	/**
	 * Uses the same two keys as compareDIFFYCULTY in reverse priority: unit code first, and level
	 * only on a tie.
	 */
	private int comparePATTERN(Problem_Online_BaseData_ListItem another) {
		if (mUnitCodeInt < another.mUnitCodeInt)
			return -1;
		if (mUnitCodeInt > another.mUnitCodeInt)
			return 1;
		if (getProblemLevelInt() < another.getProblemLevelInt())
			return -1;
		if (getProblemLevelInt() > another.getProblemLevelInt())
			return 1;

		return 0;
	}

	/**
	 * Puts results at or below -2 first: -3 against 1 returns -1, and 1 against -3 returns 1. Two
	 * items on the same side fall back to unit code.
	 */
	private int compareWRONG(Problem_Online_BaseData_ListItem another) {
		if (mResult <= -2 && another.mResult > -2)
			return -1;
		if (mResult > -2 && another.mResult <= -2)
			return 1;
		if (mUnitCodeInt < another.mUnitCodeInt)
			return -1;
		if (mUnitCodeInt > another.mUnitCodeInt)
			return 1;
		return 0;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setOrderWay(int way) {
		mOrderWay = way;
	}

}

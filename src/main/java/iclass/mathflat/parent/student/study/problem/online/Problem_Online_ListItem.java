/*
 * Pairs one problem's data with an answer widget chosen by its type and keeps its scoring result.
 * The constructor normalises the level, accepting either a label or a digit from 1 to 5. It then
 * builds a single, multiple or short answer widget from the answer data and stores a per-unit
 * multiplier. View, refresh, answer and marking calls go to that widget, finalScoring stores its
 * result, and getScoreResult turns the result into points. compareTo sorts by difficulty, unit
 * code or type according to the item's order setting.
 */
package iclass.mathflat.parent.student.study.problem.online;

import android.content.Context;
import android.view.View;

import iclass.mathflat.parent.student.problem.Problem_Base_Interface;
import iclass.mathflat.parent.student.problem.Problem_Base_Multiple;
import iclass.mathflat.parent.student.problem.Problem_Base_Short;
import iclass.mathflat.parent.student.problem.Problem_Base_Single;

public class Problem_Online_ListItem implements Comparable<Problem_Online_ListItem>{

	private final boolean mMarkingState = false;

	/**
	 * compareTo reads this only from the receiving item, so set the same value on every item
	 * before sorting.
	 */
	private int mOrderWay = ORDER_DIFFICULTY_FIRST;

	public static final int ORDER_DIFFICULTY_FIRST = 0;
	public static final int ORDER_PATTERN_CODE_FIRST = 1;
	public static final int ORDER_PROBLEM_TYPE_FIRST = 2;

	private final Context mContext;

	private final int mID;

	private int mProblemNum;

	private final String mUnitName;

	private final int mUnitCode;

	private int mProblemLevelInt;

	private String mProblemLevel;

	private final String mProblemType;

	private final String mProblemURL;

	private final String mAnswerData;

	/**
	 * Answer widget that receives the view, refresh, answer, marking and scoring calls. It stays
	 * null when the type is none of the three known ones, and those calls then throw.
	 */
	private Problem_Base_Interface mProblemItem; 
	private int mResult;

	private float mUnitScore;
	/**
	 * Multiplier applied by setUnitScore. The constructor sets it from its last argument.
	 */
	public int mUnitTempScore;

	private String[] mUserAnswerData;

	public Problem_Online_ListItem(Context context, int ID
			, int problemNum, String unitName, int unitCode, String problemLevel
			, String problemType, String problemURL, String answerData, int mUnitTempScore) {

		mContext = context;
		mID = ID;
		mProblemNum = problemNum;
		mUnitName = unitName;
		mUnitCode = unitCode;

		// Accepts both labels and digits, turning a digit into the matching label. Any other value
		// leaves level 0 and a null label, and a null value throws.
		if (problemLevel.equals("하")) {
			mProblemLevelInt = 1;
			mProblemLevel = problemLevel;
		} else if (problemLevel.equals("중하")) {
			mProblemLevelInt = 2;
			mProblemLevel = problemLevel;
		} else if (problemLevel.equals("중")) {
			mProblemLevelInt = 3;
			mProblemLevel = problemLevel;
		} else if (problemLevel.equals("상")) {
			mProblemLevelInt = 4;
			mProblemLevel = problemLevel;
		} else if (problemLevel.equals("최상")) {
			mProblemLevelInt = 5;
			mProblemLevel = problemLevel;
		} else if (problemLevel.equals("1")) {
			mProblemLevel = "하";
			mProblemLevelInt = 1;
		} else if (problemLevel.equals("2")) {
			mProblemLevel = "중하";
			mProblemLevelInt = 2;
		} else if (problemLevel.equals("3")) {
			mProblemLevel = "중";
			mProblemLevelInt = 3;
		} else if (problemLevel.equals("4")) {
			mProblemLevel = "상";
			mProblemLevelInt = 4;
		} else if (problemLevel.equals("5")) {
			mProblemLevel = "최상";
			mProblemLevelInt = 5;
		}
		mProblemType = problemType;

		mProblemURL = problemURL;
		mAnswerData = answerData;

		if (problemType.equals("객관식"))
			mProblemItem = new Problem_Base_Single(context, answerData);
		else if (problemType.equals("선다형"))
			mProblemItem = new Problem_Base_Multiple(context, answerData);
		else if (problemType.equals("주관식"))
			mProblemItem = new Problem_Base_Short(context, answerData);

		this.mUnitTempScore = mUnitTempScore;
	}


	/**
	 * Gives points only when the result is exactly 1. Any other result, including the unscored
	 * default 0, gives 0.
	 */
	public float getScoreResult() {

		if (mResult == 1) {
			return mUnitScore;
		} else {
			return 0;
		}
	}
	public float getUnitScore() {
		return mUnitScore;
	}

	public void setUnitScore(float mUnitScore) {
		// Multiplies by mUnitTempScore and rounds to one decimal. For example, 3.33 with
		// multiplier 2 gives 66.6 after scaling by 10, rounds to 67, and divides to 6.7.
		this.mUnitScore = 
				(float) ((double) Math.round(mUnitScore * mUnitTempScore * 10)/10);
	}

	public int getResult() {
		return mResult;
	}

	public void finalScoring() {
		mResult = this.mProblemItem.finalScoring();
		// Rewrites a -2 from the widget as -3; any other code is kept as returned.
		if(mResult==-2) {
			mResult=-3;
		}
	}

	public void setOrderWay(int way) {
		mOrderWay = way;
	}

	public int getID() {
		return mID;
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

	public String getUnitName() {
		return mUnitName;
	}

	public int getUnitCode() {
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

	public View getView(int problemType) {
		return this.mProblemItem.getView(problemType);
	}

	public void notifyChanged() {
		this.mProblemItem.notifyChanged();
	}

	public String getUserAnswerData() {
		return this.mProblemItem.getUserAnswerData();
	}

	@Override
	public int compareTo(Problem_Online_ListItem another) {

		// Unknown settings fall through and return 0.
		if (mOrderWay == ORDER_DIFFICULTY_FIRST)
			return compareDIFFYCULTY(another);
		if (mOrderWay == ORDER_PATTERN_CODE_FIRST)
			return comparePATTERN(another);
		if (mOrderWay == ORDER_PROBLEM_TYPE_FIRST)
			return compareTYPE(another);

		return 0;
	}

	public boolean isMarked() {
		return this.mProblemItem.isMarked();
	}

	/**
	 * Non-"주관식" items come before "주관식" ones, then unit code ascending; "객관식" against "주관식"
	 * returns -1.
	 */
	private int compareTYPE(Problem_Online_ListItem another) {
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
		if (getUnitCode() > another.getUnitCode())
			return 1;
		if (getUnitCode() < another.getUnitCode())
			return -1;

		return 0;
	}

	/**
	 * Level first, then unit code: level 1 unit 500 sorts before level 2 unit 100.
	 */
	private int compareDIFFYCULTY(Problem_Online_ListItem another) {

		if (getProblemLevelInt() < another.getProblemLevelInt())
			return -1;
		if (getProblemLevelInt() > another.getProblemLevelInt())
			return 1;
		if (getUnitCode() < another.getUnitCode())
			return -1;
		if (getUnitCode() > another.getUnitCode())
			return 1;

		return 0;
	}

	/**
	 * Unit code first, level only on a tie: unit 100 level 5 sorts before unit 200 level 1.
	 */
	private int comparePATTERN(Problem_Online_ListItem another) {
		if (getUnitCode() < another.getUnitCode())
			return -1;
		if (getUnitCode() > another.getUnitCode())
			return 1;
		if (getProblemLevelInt() < another.getProblemLevelInt())
			return -1;
		if (getProblemLevelInt() > another.getProblemLevelInt())
			return 1;

		return 0;

	}
}

/*
 * Holds one pattern's name, code, state and answer counters, and orders patterns by state, then by
 * correct rate, then with more incorrect answers first.
 */
package iclass.mathflat.parent.student.manage;

public class Statistics_Item_UnitBasic implements Comparable<Statistics_Item_UnitBasic> {
	private final String mPatternCode;
	private final String mPatternName;
	private int mState=0;

	/**
	 * Only written inside compareTo; it holds the correct ratio from 0 to 1.
	 */
	float mRate = 0.0f;
	int mCorrectNum = 0;
	int mIncorrectNum= 0;
	boolean mStar=false;
	int mContinuousCorrectCounter=0;
	int mContinuousIncorrectCounter=0;
	
	public Statistics_Item_UnitBasic(String name , String code , int state){
		mPatternCode=code;
		mPatternName=name;
		mState=state;
	}
	/**
	 * Argument order is correct count, incorrect count, star, correct streak, incorrect streak.
	 */
	public void setData(int cn,int ic,boolean s,int ccc,int icc){
		mCorrectNum=cn;
		mIncorrectNum=ic;
		mStar=s;
		mContinuousCorrectCounter=ccc;
		mContinuousIncorrectCounter=icc;
	}
	public String getPatternCode(){
		return mPatternCode;
	}
	public String getPatternName(){
		return mPatternName;
	}
	public int getState(){
		return mState;
	}
	public int getCorrectNumber(){
		return mCorrectNum;
	}
	public int getIncorrectNumber(){
		return mIncorrectNum;
	}
	public String getRateStr(){
		int total=mCorrectNum + mIncorrectNum;
		if(total == 0){
			return "0";
		}else{
			// Integer division truncates, e.g. 2 correct of 3 gives "66".
			return String.valueOf(mCorrectNum*100/total);
		}
	}
	@Override
	public int compareTo(Statistics_Item_UnitBasic another) {
		// Recomputes the rate on both objects at every comparison; an item with no answers gets
		// 0f/0f = NaN, which is neither less nor greater than any rate, so it falls through to the
		// incorrect-count tiebreak.
		mRate=(float)mCorrectNum/(float)(mCorrectNum+mIncorrectNum);
		another.mRate=(float)another.mCorrectNum/(float)(another.mCorrectNum+another.mIncorrectNum);
		if(this.getState() < another.getState())
			return -1;
		else if(this.getState() > another.getState())
			return 1;
		else{
			if(this.mRate < another.mRate)
				return -1;
			else if(this.mRate > another.mRate)
				return 1;
			else{
				// Within the same state and rate, the item with more incorrect answers sorts
				// first.
				if(this.mIncorrectNum > another.mIncorrectNum)
					return -1;
				else if(this.mIncorrectNum < another.mIncorrectNum)
					return 1;
				else
					return 0;
			}
		}
	}
}

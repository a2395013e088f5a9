/*
 * Tallies one pattern's answer results, tracks correct and incorrect streaks, and maps the totals
 * to a state from 0 to 5.
 */
package iclass.mathflat.parent.student.manage;

public class Statistics_Item_UserData{
	public int mCorrectNum;
	public int mIncorrectNum;
	float mRate;
	boolean mStar;
	int mContinuousCorrectCounter=0;
	int mContinuousIncorrectCounter=0;
	public Statistics_Item_UserData(){
		mCorrectNum = 0;
		mIncorrectNum = 0;
		mRate=0.0f;
		mStar=false;
	}
	/**
	 * Only 1 counts as correct and only values below -1 count as incorrect; 0 and -1 change
	 * nothing, not even the streaks. Four correct in a row sets the star.
	 */
	public void addResult(int result){
		if(result == 1){
			mCorrectNum ++;
			mContinuousCorrectCounter++;
			mContinuousIncorrectCounter=0;
			if(mContinuousCorrectCounter == 4){
				mStar=true;
			}
		}
		else if (result < -1){
			mIncorrectNum ++;
			mContinuousCorrectCounter=0;
			mContinuousIncorrectCounter++;
			// Once set, the star survives a single miss and is cleared only on the second
			// incorrect answer in a row.
			if(mContinuousIncorrectCounter == 2 && mStar){
				mStar=false;
			}
		}
	}
	/**
	 * Star gives 5 and no answers give 0; otherwise the rate is bucketed. E.g. 2 of 3 correct is
	 * 0.67, state 3; 1 of 1 is 1.0 but under three answers, still 3; 4 of 5 without a star is 0.8,
	 * state 4.
	 */
	public int getState(){
		if(mStar)
			return 5;
		else if(mCorrectNum == 0 && mIncorrectNum == 0){
			return 0;
		}

		mRate=(float)mCorrectNum/(mCorrectNum+mIncorrectNum);
		if(mRate < 0.3){
			return 1;
		}else if(mRate >= 0.3 && mRate < 0.6){
			return 2;
		}else if(mRate >= 0.6 && mRate < 0.8 ||
				mRate >= 0.8 && mCorrectNum + mIncorrectNum < 3){
			return 3;
		}else if(mRate >= 0.8){
			return 4;
		}
		return 0;
	}

}

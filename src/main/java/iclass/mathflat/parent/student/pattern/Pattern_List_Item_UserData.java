/*
 * Tracks one pattern's answer history and derives a display state from 0 to 5 from the correct
 * rate and the current streaks.
 */
package iclass.mathflat.parent.student.pattern;

@SuppressWarnings("FieldCanBeLocal")
class Pattern_List_Item_UserData {
    float mRate = 0;
    int mCorrectNum = 0;
    int mIncorrectNum = 0;
    boolean mStar = false;
    int mContinuousCorrectCounter = 0;
    int mContinuousIncorrectCounter = 0;




    public Pattern_List_Item_UserData(){
    }



    /**
     * A result of 1 counts as correct, results below -1 count as incorrect, and anything else
     * changes no count. The star is set when a correct streak reaches exactly four and cleared
     * when an incorrect streak reaches exactly two; each kind of answer resets the other kind's
     * streak.
     */
    public void addResult(int result){
        if(result == 1){
            ++mCorrectNum;

            // 연속 정답이 4개 이면 star설정
            if(++mContinuousCorrectCounter == 4){
                mStar = true;
            }
            mContinuousIncorrectCounter = 0;
        }
        else if(result < -1){
            ++mIncorrectNum;
            mContinuousCorrectCounter = 0;

            // 연속 오답이 2개 이면 star 해제
            if(++mContinuousIncorrectCounter == 2){
                if(mStar){
                    mStar = false;
                }
            }
        }
        // With no counted results yet this is 0/0, giving NaN, but in that case getState returns 0
        // before it reads the rate.
        mRate = (float)mCorrectNum / (mCorrectNum + mIncorrectNum);
    }


    /**
     * A star takes precedence over the rate. Otherwise a rate below 0.3 gives 1, below 0.6 gives 2
     * and below 0.8 gives 3. A rate of 0.8 or more gives 4 only after at least three counted
     * answers: two correct and none wrong has a rate of 1.0 but yields 3.
     */
    public int getState(){
        if(mStar){
            return 5;
        } else {
            if(mCorrectNum == 0 && mIncorrectNum == 0){
                return 0;
            } else{
                int state;
                if(mRate < 0.3){ state = 1;
                } else if(mRate >= 0.3 && mRate < 0.6){ state = 2;
                } else if((mRate >= 0.6 && mRate < 0.8)
                        || (mRate >= 0.8 && (mCorrectNum + mIncorrectNum) < 3)) { state = 3;
                } else if(mRate >= 0.8){ state = 4;
                } else{ state = 0;
                }
                return state;
            }
        }
    }

    public int getCorrectNumber(){
        return mCorrectNum;
    }

    public int getIncorrectNumber(){
        return mIncorrectNum;
    }

}

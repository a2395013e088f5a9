/*
 * Accumulates one pattern's answer history through addResult and turns it into a state from 0 to 5
 * with getState; its counters and star flag are then copied into a pattern item by addPattern.
 */
package iclass.mathflat.parent.student.manage.chapter;

public class Chapter_Statistics_Item_UserData {
    public int mCorrectNum = 0;
    public int mIncorrectNum = 0;
    float mRate = 0;
    boolean mStar = false;
    int mContinuousCorrectCounter = 0, mContinuousIncorrectCounter = 0;


    public void addResult(int result)
    {
        // A result of 1 counts as correct and a value below -1 counts as wrong; any other value
        // changes nothing.
        if(result == 1)
        {
            mCorrectNum++;
            mContinuousCorrectCounter++;
            mContinuousIncorrectCounter = 0;

            // Four correct answers in a row set the star, and further correct answers keep it set.
            if(4 == mContinuousCorrectCounter )
                mStar = true;
        }else if(-1 > result)
        {
            mIncorrectNum++;
            mContinuousCorrectCounter = 0;

            // The second wrong answer in a row clears the star.
            if(2 == ++mContinuousIncorrectCounter)
                if(mStar)
                    mStar = false;
        }
    }

    public int getState()
    {
        if(mStar)
            return 5;
        else if(mCorrectNum == 0 && mIncorrectNum == 0)
            return 0;

        mRate = (float)mCorrectNum / (mCorrectNum + mIncorrectNum);
        // For example, 1 of 4 correct (0.25) gives 1 and 2 of 4 gives 2. 2 of 3 (0.67) gives 3,
        // and 2 of 2 is 1.0 but has fewer than 3 answers, so it also gives 3. 4 of 5 (0.8) gives
        // 4.
        if(mRate < 0.3)
            return 1;
        else if(0.3 <= mRate && mRate < 0.6)
            return 2;
        else if((0.6 <= mRate && mRate < 0.8)|| (0.8 <= mRate && (mCorrectNum+mIncorrectNum) < 3))
            return 3;
        else if(0.8 <= mRate)
            return 4;

        return 0;
    }

}

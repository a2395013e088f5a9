/*
 * Represents one pattern with its code, name, weakness state and answer counts, and orders
 * patterns so that lower states come first. The state is fixed at construction and the counts
 * arrive later through setData. compareTo derives a correct ratio from the counts for sorting,
 * while getRateStr gives an integer percent for display.
 */
package iclass.mathflat.parent.student.manage.chapter;

public class Chapter_Statistics_Item_UnitBasic implements Comparable<Chapter_Statistics_Item_UnitBasic>{

    private final String mPatternCode;
    private final String mPatternName;

    private int mState = 0;//0: 없음 , 1: 취약, 2: 취약한편, 3: 보통, 4: 강함, 5: 아주강함

    /**
     * Written only by compareTo, on this item and on the item it is compared with.
     */
    float mRate = 0;
    int mCorrectNum = 0;
    int mIncorrectNum = 0;
    boolean mStar = false;
    int mContinuousCorrectCounter = 0, mContinuousIncorrectCounter = 0;

    public Chapter_Statistics_Item_UnitBasic(String patternName, String patternCode, int state) {
        mPatternCode = patternCode;
        mPatternName = patternName;
        mState = state;
    }

    /**
     * Copies the counters from a Chapter_Statistics_Item_UserData; the state passed to the
     * constructor is not recalculated.
     */
    public void setData(int CorrectNum,
                        int IncorrectNum,
                        boolean Star,
                        int ContinuousCorrectCounter,
                        int ContinuousIncorrectCounter)
    {
        mCorrectNum = CorrectNum;
        mIncorrectNum = IncorrectNum;
        mStar = Star;
        mContinuousCorrectCounter = ContinuousCorrectCounter;
        mContinuousIncorrectCounter = ContinuousIncorrectCounter;
    }


    public String getPatternCode() {
        return this.mPatternCode;
    }

    public String getPatternName() {
        return this.mPatternName;
    }

    public int getState() {
        return this.mState;
    }

    public int getCorrectNumber()
    {
        return mCorrectNum;
    }

    public int getIncorrectNumber()
    {
        return mIncorrectNum;
    }

    public String getRateStr()
    {
        int total = mCorrectNum + mIncorrectNum;
        // Integer division truncates: 2 correct of 3 gives 200 / 3 = 66, so the result is "66".
        return total == 0 ? "0" : String.valueOf( (mCorrectNum * 100) / total);
    }


    @Override
    public int compareTo(Chapter_Statistics_Item_UnitBasic another) {
        // Both ratios are recomputed on each comparison from the items' own counts. With no answers
        // a ratio is NaN, so both ratio comparisons are false and the wrong-answer count decides.
        mRate = mCorrectNum / (float)(mCorrectNum + mIncorrectNum);
        another.mRate = another.mCorrectNum / (float)(another.mCorrectNum + another.mIncorrectNum);

        // A lower state sorts first, so state 1 comes before states 2 and 3.
        if (getState() < another.getState()) {
            return -1;
        }

        if(getState() > another.getState() ) {
            return 1;
        }

        // Within one state, a lower correct ratio sorts first: 1 of 4 (0.25) comes before 3 of 4
        // (0.75).
        if (mRate < another.mRate) {
            return -1;
        }

        if(mRate > another.mRate) {
            return 1;
        }

        // With equal ratios, more wrong answers sort first: 3 correct and 3 wrong comes before 1
        // correct and 1 wrong.
        if(mIncorrectNum > another.mIncorrectNum){
            return -1;
        }

        if(mIncorrectNum < another.mIncorrectNum){
            return 1;
        }

        return 0;
    }

}

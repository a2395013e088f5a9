/*
 * Holds one sub-chapter: its name, a list of pattern items built by addPattern, and running
 * correct/incorrect totals fed by addCorrectNumber. The totals drive getTotalProblemNumber and
 * getCorrectRate, while the pattern list drives getTotalPatternInfo and the sorted list returned
 * by getPatternItem.
 */
package iclass.mathflat.parent.student.manage.chapter;

import java.util.ArrayList;
import java.util.Collections;

public class Chapter_Statistics_Item_ChapterLittleList {
    private final ArrayList<Chapter_Statistics_Item_UnitBasic> mItem;
    private final String mChapterLittleName;
    private int mTotalCorrectNumber = 0;
    private int mTotalIncorrectNumber = 0;

    public Chapter_Statistics_Item_ChapterLittleList(String chapterLittleName) {
        this.mChapterLittleName = chapterLittleName;
        this.mItem = new ArrayList<>();
    }

    public void addPattern(String patternName, String patternCode,int state, Chapter_Statistics_Item_UserData userData) {
        this.mItem.add(new Chapter_Statistics_Item_UnitBasic(patternName,patternCode,state));

        // Without user data the new pattern keeps zero counts, so its rate string is "0".
        if(userData != null)
            mItem.get(mItem.size()-1).setData(
                    userData.mCorrectNum,
                    userData.mIncorrectNum,
                    userData.mStar,
                    userData.mContinuousCorrectCounter,
                    userData.mContinuousIncorrectCounter);
    }

    public String getChapterLittleName() {
        return this.mChapterLittleName;
    }

    /**
     * Sorts the stored list in place on every call and returns that same list, so callers see and
     * can change the stored items.
     */
    public ArrayList<Chapter_Statistics_Item_UnitBasic> getPatternItem() {
        try {
            Collections.sort(mItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mItem;
    }

    /**
     * Adds to the chapter totals only; pattern items keep their own counts.
     */
    public void addCorrectNumber(int correctNum,int inCorrectNum)
    {
        mTotalCorrectNumber += correctNum;
        mTotalIncorrectNumber += inCorrectNum;
    }

    public String getCorrectRate()
    {
        // The percent is truncated: 7 correct and 3 wrong give 700 / 10.0 = 70, so the result is
        // "70". With no answers, 0 / 0.0f is NaN, which the int cast turns into 0, so the result
        // is "0".
        return String.valueOf( (int)(  ( (mTotalCorrectNumber  * 100) /  (float)(mTotalCorrectNumber + mTotalIncorrectNumber) ) ) );
    }

    public int getTotalProblemNumber()
    {
        return mTotalCorrectNumber + mTotalIncorrectNumber;
    }

    // Counts patterns per state in slots 0..5; slot 6 holds the total
    public int[] getTotalPatternInfo()
    {
        int info[] = new int[7];

        info[6] = mItem.size();
        for(int i = 0; i < info[6]; i++)
        {
            try{
                // The state is used as the slot index; a state the array cannot index throws, and
                // the exception is caught and printed, so that item is not counted in any state
                // slot.
                info[mItem.get(i).getState()]++;
            }catch(Exception e){e.printStackTrace();}
        }

        return info;
    }

}

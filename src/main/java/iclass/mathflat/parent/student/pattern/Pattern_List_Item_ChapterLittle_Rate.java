/*
 * Sums correct and incorrect counts for one small chapter and reports the integer percentage of
 * correct answers.
 */
package iclass.mathflat.parent.student.pattern;

class Pattern_List_Item_ChapterLittle_Rate {
    private int mTotalCorrectNumber = 0;
    private int mTotalIncorrectNumber = 0;
    private final String mChapterLittleName;



    public Pattern_List_Item_ChapterLittle_Rate(String chapter_littleName){
        mChapterLittleName = chapter_littleName;
    }



    public void addCorrectNumber(int correctNum, int incorrectNum){
        mTotalCorrectNumber += correctNum;
        mTotalIncorrectNumber += incorrectNum;
    }

    public String getCorrectRate(){
        // Truncates toward zero: 2 correct and 1 incorrect gives 200/3 = 66.67, shown as "66";
        // with no answers the float division yields NaN, which casts to 0.
        return String.valueOf((int)((float)(mTotalCorrectNumber * 100)
                / (mTotalCorrectNumber + mTotalIncorrectNumber)));
    }

}

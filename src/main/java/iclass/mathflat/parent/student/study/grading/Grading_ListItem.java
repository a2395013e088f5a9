/*
 * Holds one graded problem row: progress ID, page, problem number, answer data, level and pattern
 * code are fixed at construction. The correct flag starts true and is the only state that changes.
 */
package iclass.mathflat.parent.student.study.grading;

class Grading_ListItem {
    private final int mProgressID;
    private final int mPage;
    private final String mProblemNumber;
    private final String mCorrectData;
    private final String mLevel;
    private final String mPatternCode;
    private boolean mIsCorrect;


    public Grading_ListItem(int progressID, int Page, String ProblemNumber, String CorrectData, String Level, String PatternCode) {
        mIsCorrect = true;
        mProgressID = progressID;
        mPage = Page;
        mProblemNumber = ProblemNumber;
        mCorrectData = CorrectData;
        mLevel = Level;
        mPatternCode = PatternCode;
    }

    /**
     * Flips the flag rather than setting it, so two calls restore the starting state.
     */
    public void changeCorrectState() {
        mIsCorrect = !mIsCorrect;
    }

    public boolean isCorrect() {
        return mIsCorrect;
    }

    public int getProgressID() {
        return mProgressID;
    }

    public int getPage() {
        return mPage;
    }

    public String getProblemNumber() {
        return mProblemNumber;
    }

    public String getCorrectData() {
        return mCorrectData;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getPatternCode() {
        return mPatternCode;
    }
}

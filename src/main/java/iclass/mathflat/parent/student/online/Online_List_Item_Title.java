/*
 * Holds a list entry's rank, level, chapter, pattern and correct-rate text, set once in the
 * constructor and read back through plain getters.
 */
package iclass.mathflat.parent.student.online;

class Online_List_Item_Title {
    /**
     * The constructor always replaces the initial 2 with its level argument, so no caller ever
     * reads this default.
     */
    private int mLevel=2;
    private final int mRank;
    private final String mChapter;
    private final String mPattern;
    private final String mCorrectRate;

    public Online_List_Item_Title(int rank,int level,String chapter,String pattern, String correctRate){

        this.mLevel=level;
        this.mRank=rank;
        this.mChapter = chapter;
        this.mPattern = pattern;
        this.mCorrectRate = correctRate;
    }

    public int getLevel(){
        return mLevel;
    }
    public int getRank(){
        return mRank;
    }
    public String getChapter(){
        return mChapter;
    }
    public String getPattern(){
        return mPattern;
    }
    public String getCorrectRate(){
        return mCorrectRate;
    }
}

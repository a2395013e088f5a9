/*
 * Holds the problem, correct, modified and wrong counts for one level label, all zero until
 * setData replaces all four together. getRate gives the correct percentage from the correct and
 * wrong counts alone, so modified and total problem counts play no part in it.
 */
package iclass.mathflat.parent.student.manage;

class Statistics_Item {

    String level;
    int ProblemNumber;
    int CorrectNumber;
    int ModifyNumber;
    int WrongNumber;

    public Statistics_Item(String level) {
        this.level = level;
        this.ProblemNumber = 0;
        this.CorrectNumber = 0;
        this.ModifyNumber = 0;
        this.WrongNumber = 0;
    }

    public void setData(int problemNumber, int correctNumber, int modifyNumber, int wrongNumber) {
        this.ProblemNumber = problemNumber;
        this.CorrectNumber = correctNumber;
        this.ModifyNumber = modifyNumber;
        this.WrongNumber = wrongNumber;
    }

    public int getProblemNumber() {
        return ProblemNumber;
    }

    public String getLevel() {
        return level;
    }

    public int getCorrectNumber() {
        return CorrectNumber;
    }

    public int getModifyNumber() {
        return ModifyNumber;
    }

    public int getWrongNumber() {
        return WrongNumber;
    }

    /**
     * Casts after multiplying and truncates toward zero: 3 correct and 4 wrong gives 3/7*100 =
     * 42.8, which becomes 42. When both counts are zero it returns -1 instead of dividing by zero.
     */
    public int getRate() {
        return (CorrectNumber + WrongNumber != 0) ? (int) ((float) CorrectNumber / (float) (CorrectNumber + WrongNumber) * 100) : (-1);
    }
}

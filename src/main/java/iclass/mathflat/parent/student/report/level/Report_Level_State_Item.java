/*
 * Value holder for one level's answer counts: the constructor starts every count at zero for the
 * given level label, setData replaces all four at once, and getRate derives a percentage from
 * them.
 */
package iclass.mathflat.parent.student.report.level;

class Report_Level_State_Item {
    //수준별 문제 수 및 정답률 표시하기.
    String level;
    int ProblemNumber;
    int CorrectNumber;
    int ModifyNumber;
    int WrongNumber;

    public Report_Level_State_Item(String level) {
        this.level = level;
        this.ProblemNumber = 0;
        this.CorrectNumber = 0;
        this.ModifyNumber = 0;
        this.WrongNumber = 0;
    }

    public void setData(int ProblemNumber, int CorrectNumber, int ModifyNumber, int WrongNumber) {
        this.ProblemNumber = ProblemNumber;
        this.CorrectNumber = CorrectNumber;
        this.ModifyNumber = ModifyNumber;
        this.WrongNumber = WrongNumber;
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
     * Percent correct among correct plus wrong, truncated, with ModifyNumber left out: 2 correct
     * and 1 wrong give 66. Returns -1 when both counts are zero.
     */
    public int getRate() {
        if (CorrectNumber + WrongNumber != 0) {
            return (int) ((float) CorrectNumber / (CorrectNumber + WrongNumber) * 100);
        } else {
            return -1;
        }
    }
}

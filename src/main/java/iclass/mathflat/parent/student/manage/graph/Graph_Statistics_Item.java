/*
 * Holds answer tallies for one level label. All four counts start at zero, and setData overwrites
 * them together. getRate turns the correct and wrong counts into a whole-number percentage.
 */
package iclass.mathflat.parent.student.manage.graph;

class Graph_Statistics_Item {
    String level;
    int ProblemNumber;
    int CorrectNumber;
    int ModifyNumber;
    int WrongNumber;

    public Graph_Statistics_Item(String level){
        this.level = level;

        this.ProblemNumber = 0;
        this.CorrectNumber = 0;
        this.ModifyNumber  = 0;
        this.WrongNumber = 0;
    }

    public void setData(int ProblemNumber, int CorrectNumber, int ModifyNumber, int WrongNumber){
        this.ProblemNumber = ProblemNumber;
        this.CorrectNumber = CorrectNumber;
        this.ModifyNumber  = ModifyNumber;
        this.WrongNumber = WrongNumber;
    }

    public int getProblemNumber(){ return this.ProblemNumber; }

    public String getLevel(){ return this.level; }

    public int getCorrectNumber(){ return this.CorrectNumber; }

    public int getModifyNumber(){ return this.ModifyNumber; }

    public int getWrongNumber(){ return this.WrongNumber; }

    /**
     * Modified answers are left out of the rate, and -1 means there are no graded answers.
     * Example: 7 correct and 3 wrong gives 7/10 = 0.7, times 100 = 70. The float product is
     * truncated, so 2 of 3 gives 66.
     */
    public int getRate(){ return this.CorrectNumber + this.WrongNumber == 0 ? -1 : (int)(((float)this.CorrectNumber / (float)(this.CorrectNumber + this.WrongNumber)) * 100); }
}

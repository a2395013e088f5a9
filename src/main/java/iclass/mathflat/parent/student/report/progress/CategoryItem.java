/*
 * One month's tallies, filled by Report_Progress: correct and total counts for six content areas,
 * point sums and counts for four behavior areas, their rates, and three summary scores.
 */
package iclass.mathflat.parent.student.report.progress;

public class CategoryItem {
    //항목별 정답률
    public int[] mTotal;
    public int[] mCategoryUnit;
    public int[] mCategoryBehavior;
    public double[] mCategoryUnitResult;
    public double[] mCategoryBehaviorResult;

    public CategoryItem() {
        mTotal = new int[3];
        mCategoryUnit = new int[12];
        mCategoryBehavior = new int[12];
        mCategoryUnitResult = new double[6];
        mCategoryBehaviorResult = new double[4];
    }
}

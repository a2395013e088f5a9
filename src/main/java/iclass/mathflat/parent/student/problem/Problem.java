/*
 * Integer result codes for scoring; an unscored list item's result is 0, equal to YET.
 */
package iclass.mathflat.parent.student.problem;

public class Problem {

	public static final int RIGHT = 1;
	public static final int WRONG = -2;
	public static final int WRONG_AGAIN = -3;
	public static final int YET = 0;
	public static final int MODIFIED = -1;

}

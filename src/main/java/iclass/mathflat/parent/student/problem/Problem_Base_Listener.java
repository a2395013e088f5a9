package iclass.mathflat.parent.student.problem;

/**
 * Callback that receives the number of a solved problem.
 */
public interface Problem_Base_Listener {

	public void onSolvedListener(int nProblemNum);

}

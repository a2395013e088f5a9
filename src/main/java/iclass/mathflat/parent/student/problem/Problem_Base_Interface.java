/*
 * Contract for one problem type: answer checking, scoring codes from Problem, views by position
 * and a solved listener; Problem_Base_ListItem holds one and forwards calls to it.
 */
package iclass.mathflat.parent.student.problem;

import android.view.View;

public interface Problem_Base_Interface {

	public int getType();
	public int getProblemCount();

	public boolean isCorrectData();
	public int finalScoring();
	public int finalModifyScoring();
	public String getUserAnswerData();
	public String getCorrectAnswer();
	public boolean isMarked();
	
	
	public View getView(int position);
	public View getUserAnswerView(String answer) throws Exception;
	
	void setOnSolvedListener(Problem_Base_Listener Listener);
	public void notifyChanged();

}

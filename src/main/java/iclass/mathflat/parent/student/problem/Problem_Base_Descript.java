/*
 * Implements Problem_Base_Interface for a problem that holds only its correct answer string. Both
 * answer views are empty Views and the user answer is always empty. Scoring always yields
 * MODIFIED, so finalModifyScoring turns that into WRONG. It always reports correct data and a
 * marked state, so Problem_Base_ListItem accepts it and the list adapter shows its position-0
 * view.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import iclass.mathflat.parent.student.R;

public class Problem_Base_Descript implements Problem_Base_Interface, View.OnClickListener {
	Context mContext;
	LayoutInflater inflater;
	int selectDrawable = R.drawable.box_button_blue;
	
	boolean mIsCorrect = true;
	String mAnswer = "";
	
	public Problem_Base_Descript(Context context, String answerStr) {
		mContext = context;
		mAnswer = answerStr;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public int getProblemCount() {
		return 1;
	}

	@Override
	public boolean isCorrectData() {
		return mIsCorrect;
	}

	@Override
	public View getView(int position) {
		switch (position) {
		case 0:
			return new View(mContext);
		default:
			return getAnswerView();
		}
	}
	
	
	public View getAnswerView() {
		return new View(mContext);
	}

	@Override
	public void notifyChanged() {
	}

	@Override
	public void onClick(View v) {
		notifyChanged();
	}

	@Override
	public int finalScoring() {
		return Problem.MODIFIED;
	}

	@Override
	public int finalModifyScoring() {
		int answer = finalScoring();
		
		// Remaps a first result: RIGHT becomes MODIFIED, WRONG becomes WRONG_AGAIN, and anything
		// else becomes WRONG. Here finalScoring returns MODIFIED (-1), which falls to the default
		// branch, so this always returns WRONG (-2).
		switch (answer) {
		case Problem.RIGHT:
			answer = Problem.MODIFIED;
			break;
		case Problem.WRONG:
			answer = Problem.WRONG_AGAIN;
			break;
		default:
			answer = Problem.WRONG;
			break;
		}
		return answer;
	}

	@Override
	public String getUserAnswerData() {
		return "";
	}

	@Override
	public String getCorrectAnswer() {
		return mAnswer;
	}

	@Override
	public boolean isMarked() {
		return true;
	}

	private Problem_Base_Listener mListener;
	
	@Override
	public void setOnSolvedListener(Problem_Base_Listener Listener) {
		mListener = Listener;
	}

	@Override
	public View getUserAnswerView(String answerData) {
		return new View(mContext);
	}
}

/*
 * Counts submitted and correct answers for one difficulty and reports the correct share as a
 * whole-number percentage.
 */
package iclass.mathflat.parent.student.online;

public class Piece_Statistics_Item_ProblemLevel {
	/**
	 * 총제출문제수와 정답수를 가지고 있다.
	 */
	
	private int mTotalProblemNumber = 0;
	private int mCorrectProblemNumber = 0;
	
	public Piece_Statistics_Item_ProblemLevel(){
		
	}
	public void addProblemResult(int CheckResultNum){
		mTotalProblemNumber += 1;
		// Only result code 1 counts as correct.
		if (CheckResultNum == 1){
			mCorrectProblemNumber += 1;
		}
	}
	public int getCorrectRate(){
		if (mTotalProblemNumber == 0){
			// -1 marks that nothing was submitted.
			return -1;
		}
		else{
			// Widening to long keeps the product in range, and the division truncates, so 2
			// correct of 3 gives 66.
			return (int)((long)mCorrectProblemNumber*100/mTotalProblemNumber);
		}
	}
	public int getProblemTotalNumber(){
		return mTotalProblemNumber;
	}
}

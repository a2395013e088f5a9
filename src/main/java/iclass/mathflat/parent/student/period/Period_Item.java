/*
 * Holds one period's totals from the server and derives the correct rate and average level that
 * the period graphs show.
 */
package iclass.mathflat.parent.student.period;

class Period_Item {
	
	int ProblemNumber;
	int CorrectNumber;
	int ProblemLevelSum;
	String label;
	
	public Period_Item(String label){
		this.label = label;
		this.ProblemNumber = 0;
		this.CorrectNumber = 0;
		this.ProblemLevelSum = 0;
	}
	
	public void setData(int ProblemNumber, int CorrectNumber, int ProblemLevelSum){
		this.ProblemNumber = ProblemNumber;
		this.CorrectNumber = CorrectNumber;
		this.ProblemLevelSum = ProblemLevelSum;
	}
	
	public int getProblemNumber(){
		return this.ProblemNumber;
	}
	
	public String getLabel(){
		return this.label;
	}
	
	public int getCorrectNumber(){
		return this.CorrectNumber;
	}
	
	public String getAverageLevel(){
		// 푼 문제가 없는 기간은 0으로 나누지 않도록 한다.
		if( this.ProblemNumber == 0 )
			return "0.0";
		
		int averageInt = this.ProblemLevelSum/this.ProblemNumber;
		// Builds one truncated decimal with integer math: a sum of 47 over 20 problems gives 2,
		// remainder 7, then 7*10/20 = 3, so "2.3".
		return String.valueOf(averageInt) + "." + String.valueOf((this.ProblemLevelSum - (averageInt*this.ProblemNumber))*10/this.ProblemNumber);
	}
	
	public int getRate(){
		if( this.ProblemNumber != 0 )
			return (int)((float)this.CorrectNumber/(float)this.ProblemNumber * 100.f);
		else
			return -1;
	}
}

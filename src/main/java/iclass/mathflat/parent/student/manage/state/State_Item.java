/*
 * Holds graded answer counts for one level: problems, correct, modified and wrong. All counts are
 * zero until setData replaces them together, and getRate turns the correct and wrong counts into a
 * whole-number percentage.
 */
package iclass.mathflat.parent.student.manage.state;

class State_Item
{	
	String level;
	int ProblemNumber, CorrectNumber, ModifyNumber, WrongNumber;

	public State_Item(String level)
	{
		this.level = level;

		this.ProblemNumber = 0;
		this.CorrectNumber = 0;
		this.ModifyNumber = 0;
		this.WrongNumber = 0;
	}
	
	public void setData( int ProblemNumber, int CorrectNumber, int ModifyNumber, int WrongNumber )
	{
		this.ProblemNumber = ProblemNumber;
		this.CorrectNumber = CorrectNumber;
		this.ModifyNumber = ModifyNumber;
		this.WrongNumber = WrongNumber;
	}
	
	public int getProblemNumber()
	{
		return ProblemNumber;
	}
	
	public String getLevel()
	{
		return level;
	}
	
	public int getCorrectNumber()
	{
		return CorrectNumber;
	}
	
	public int getModifyNumber()
	{
		return ModifyNumber;
	}
	
	public int getWrongNumber()
	{
		return WrongNumber;
	}
	
	// Percentage of correct answers, or -1 when nothing was graded
	public int getRate()
	{
		// Only correct and wrong answers form the base; the problem and modify counts are ignored.
		// For example, 3 correct and 1 wrong give 75, and 2 of 3 gives 66 because the float result
		// is truncated.
		int range = CorrectNumber + WrongNumber;
		
		if ( range != 0 )
		{
			return (int) ( ((float)CorrectNumber / (float)range) * 100 );
		}
		else
		{
			return -1;
		}
	}
}

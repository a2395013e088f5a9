/*
 * Immutable value holder for one online study row: the constructor sets every field once, and the
 * getters only read them back.
 */
package iclass.mathflat.parent.student.manage.state;

/**
 * One online piece studied in the period. Score is -1 when the piece has no score yet.
 */
class State_Item_Online 
{
	private final int ID;
	private final String StudyType;
	private final String Subject;
	private final int TotalProblem;
	private final int Score;
	/**
	 * Kept as the string given, with no parsing or formatting here.
	 */
	private final String DateTime;

	public State_Item_Online( int ID, String StudyType, String Subject, int TotalProblem, int Score, String DateTime )
	{
		this.ID = ID;
		this.StudyType = StudyType;
		this.Subject = Subject;
		this.TotalProblem = TotalProblem;
		this.Score = Score;
		this.DateTime = DateTime;
	}
	
	public int getID()
	{
		return ID;
	}
	
	public String getStudyType()
	{
		return StudyType;
	}
	
	public String getSubject()
	{
		return Subject;
	}
	
	public int getTotalProblem()
	{
		return TotalProblem;
	}
	
	public int getScore()
	{
		return Score;
	}
	
	public String getDateTime()
	{
		return DateTime;
	}
}

/*
 * Holds the progress on one book for the state screen: code, name, page span, chapter span, total
 * problems and correct count. The constructor sets every field and the getters read them. The
 * chapter fields are package-visible and not final, so other classes in this package can change
 * them directly.
 */
package iclass.mathflat.parent.student.manage.state;

class State_Item_Book 
{
	private final String BookName;
	private final int StartPage, EndPage;
	String MinChapter, MaxChapter;
	private final int TotalProblem, Correct;
	private final String BookCode;

	public State_Item_Book( String BookCode, String BookName, int StartPage, int EndPage, String MinChapter, String MaxChapter, int TotalProblem, int Correct )
	{
		this.BookCode = BookCode;
		this.BookName = BookName;
		this.StartPage = StartPage;
		this.EndPage = EndPage;
		this.MinChapter = MinChapter;
		this.MaxChapter = MaxChapter;
		this.TotalProblem = TotalProblem;
		this.Correct = Correct;
	}
	
	public String getBookName()
	{
		return BookName;
	}
	
	/**
	 * The start and end chapter getters return the MinChapter and MaxChapter fields.
	 */
	public String getStartChapter()
	{
		return MinChapter;
	}
	
	public String getEndChapter()
	{
		return MaxChapter;
	}

	public String getBookCode()
	{
		return BookCode;
	}

	public int getStartPage() 
	{
		return StartPage;
	}
	
	public int getEndPage() 
	{
		return EndPage;
	}
	
	public int getTotalProblem()
	{
		return TotalProblem;
	}
	
	public int getCorrect()
	{
		return Correct;
	}
}

/*
 * Stores one book choice (code, grade, semester, type, name, level) as values fixed at
 * construction and read only through getters.
 */
package iclass.mathflat.parent.student.manage.schedule;

public class Schedule_Add_Book_List_Item {

	private final String BookCode, Grade, Semester, BookType, BookName, BookLevel;
	
	/**
	 * The type parameter comes before the name parameter, so callers must pass them in that order
	 * or the two fields will be swapped.
	 */
	public Schedule_Add_Book_List_Item(String BookCode, String Grade, String Semester, 
			String BookType, String BookName, String BookLevel)
	{
		this.BookCode = BookCode;
		this.Grade = Grade;
		this.Semester = Semester;
		this.BookType = BookType;
		this.BookName = BookName;
		this.BookLevel = BookLevel;
		
	}
	
	public String getBookCode()
	{
		return this.BookCode;
	}
	
	public String getGrade()
	{
		return this.Grade;
	}
	
	public String getSemester()
	{
		return this.Semester;
	}
	
	public String getBookName()
	{
		return this.BookName;
	}
	
	public String getBookLevel()
	{
		return this.BookLevel;
	}
	
	public String getBookType()
	{
		return this.BookType;
	}

}

/*
 * Holds one book row of a study plan: its code, type, name and level, the book's page bounds and
 * current page, the page range to study, and a page count; Serializable lets it be passed whole.
 * The constructor splits grade and semester out of the code and picks the range. After that, only
 * startPage and endPage can change, through their setters, and getPageCountRate reports the page
 * count as a percentage of that range.
 */
package iclass.mathflat.parent.student.manage.schedule;

import java.io.Serializable;

public class Schedule_Plan_Book_ListItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final String BookCode;
	private final String Grade;
	private final String Semester;
	private final String BookType;
	private final String BookName;
	private final String BookLevel;
	
	private final int MinPage;
	private final int MaxPage;
	private final int CurrentPage;
	private int startPage;
	private int endPage;
	
	private final int PageCount;
	
	public Schedule_Plan_Book_ListItem( String BookCode, String BookType, String BookName, String BookLevel, int StartPage, int EndPage, int MinPage, int MaxPage, int currentPage, int PageCount ) {
		
		this.BookCode 		= BookCode;
		// BookCode must be at least two characters long, or substring throws; grade is its first
		// character and semester its second.
		this.Grade 			= BookCode.substring(0, 1);
		this.Semester 		= BookCode.substring(1, 2);
		this.BookType 		= BookType;
		this.BookName 		= BookName;
		this.BookLevel 		= BookLevel;
		this.MinPage 		= MinPage;
		this.MaxPage 		= MaxPage;
		this.CurrentPage 	= currentPage;
		
		// No range given: default to the next 20 pages after the current one, capped at MaxPage
		if ( StartPage == -1 ) {
			
			this.startPage = currentPage + 1;
			this.endPage = currentPage + 20;
			// Example: currentPage 190 and MaxPage 200 give startPage 191 and endPage 210, which
			// is then cut to 200.
			if ( this.endPage > MaxPage ) {
				this.endPage = MaxPage;
			}
		}
		else {
			this.startPage = StartPage;
			this.endPage = EndPage;
		}
		
		this.PageCount = PageCount;
	}
	
	public String getBookCode() {
		return BookCode;
	}
	
	public String getGrade() {
		return Grade;
	}
	
	public String getSemester() {
		return Semester;
	}
	
	public String getBookName() {
		return BookName;
	}
	
	public String getBookLevel() {
		return BookLevel;
	}
	
	public String getBookType() {
		return BookType;
	}
	
	/**
	 * Joins name and level with " - ", so "Algebra" and "Basic" give "Algebra - Basic".
	 */
	public String getPackageName() {
		return BookName.concat(" - ").concat(BookLevel);
	}
	
	
	public int getCurrentPage()  {
		return CurrentPage;
	}
	
	public int getStartPage() {
		return startPage;
	}
	
	public void setStartPage( int startPage ) {
		this.startPage = startPage;
	}
	
	public int getEndPage() {
		return endPage;
	}
	
	public void setEndPage( int endPage ) {
		this.endPage = endPage;
	}
	
	public int getMinPage() {
		return MinPage;
	}
	
	public int getMaxPage() {
		return MaxPage;
	}
	
	public int getPageCount() {
		
		return PageCount;
	}
	
	
	public int getPageCountRate() 	{
		// The range counts both ends, so pages 11 to 30 give 20 and a PageCount of 5 returns 25.
		// Integer division drops any fraction, and a range with endPage below startPage gives a
		// negative base.
		int range = endPage - startPage + 1;
		if ( range != 0 ) {
			return PageCount * 100 / range;
		}
		else {
			return 0;
		}
	}
}

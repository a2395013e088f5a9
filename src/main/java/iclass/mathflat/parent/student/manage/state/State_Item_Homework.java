/*
 * Holds one homework entry for the state screen: an id, type, piece code, subject, page, tag,
 * ChapterLittle, detail text, date-time string and an IsNewHomework value. Every field is final
 * and set once by the constructor, so the item cannot change after it is built. The getters return
 * the values as given, with page and date-time kept as strings rather than parsed.
 */
package iclass.mathflat.parent.student.manage.state;

class State_Item_Homework 
{
	private final int ID;
	private final String Type;
	private final int PieceCode;
	private final String Subject;
	private final String Page;
	private final String Tag;
	private final String ChapterLittle;
	private final String Detail;
	private final String DateTime;
	/**
	 * Stored as an int rather than a boolean; the class itself gives no meaning to particular
	 * values.
	 */
	private final int IsNewHomework;

	public State_Item_Homework( int ID, String Type, int PieceCode, String Subject, String Page, String Tag, String ChapterLittle, String Detail, String DateTime, int IsNewHomework )
	{
		this.ID = ID;
		this.Type = Type;
		this.PieceCode = PieceCode;
		this.Subject = Subject;
		this.Page = Page;
		this.Tag = Tag;
		this.ChapterLittle = ChapterLittle;
		this.Detail = Detail;
		this.DateTime = DateTime;
		this.IsNewHomework = IsNewHomework;
	}
	
	public int getID()
	{
		return ID;
	}
	
	public String getType()
	{
		return Type;
	}
	
	public int getPieceCode()
	{
		return PieceCode;
	}

	public String getSubject()
	{
		return Subject;
	}
	
	public String getPage()
	{
		return Page;
	}
	
	public String getTag()
	{
		return Tag;
	}
	
	public String getChapterLittle()
	{
		return ChapterLittle;
	}
	
	public String getDetail()
	{
		return Detail;
	}
	
	public String getDateTime()
	{
		return DateTime;
	}

	public int getIsNewHomework()
	{
		return IsNewHomework;
	}
}

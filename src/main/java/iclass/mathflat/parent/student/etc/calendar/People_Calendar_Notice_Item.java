/*
 * Holds one notice: id, subject, contents, raw date, image URL, a type label and a numeric type,
 * plus a short month/day form of the date derived once at construction.
 */
package iclass.mathflat.parent.student.etc.calendar;

public class People_Calendar_Notice_Item 
{
	 public People_Calendar_Notice_Item(int ID, String Subject, String Contents, String Date, String ImageURL, String TypeStr, int Type)
	 {
		this.ID = ID;
		this.Subject = Subject;
		this.Contents = Contents;
		this.Date = Date;
		this.ImageURL = ImageURL;
		// This takes characters 5–6 and 8–9, so a date in year-month-day form with dashes gives
		// "MM/dd". A date shorter than 10 characters throws StringIndexOutOfBoundsException, and a
		// null date throws NullPointerException.
		this.FormattedDate = Date.substring(5, 7).concat("/").concat(Date.substring(8,10));
		this.Type = Type;
		this.TypeStr = TypeStr;
	 }
	 String TypeStr, Subject, Contents, Date, FormattedDate, ImageURL;
	 int ID;
	 int Type;
	 
	 public String getSubject() { return Subject; }
	 public String getContents() { return Contents; }
	 public String getDate() { return Date; }
	 public String getFormattedDate() { return FormattedDate; }
	 public int getID() { return ID; }
	 public int getType() { return Type; }
	 public String getImageURL() { return ImageURL; }
	 public String getTypeText() { return TypeStr; }
}

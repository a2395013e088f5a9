/*
 * Holds one attendance record and parses its date-time text into a Calendar when it is built. The
 * text is read at fixed character positions, so it must follow a layout like yyyy-MM-dd HH:mm and
 * be at least 16 characters long; otherwise substring or Integer.valueOf throws during
 * construction.
 */
package iclass.mathflat.parent.student.etc.calendar;

import java.util.Calendar;

public class Attend_History_Item 
{
	public static final int ATTEND_MODE_CHECK_IN = 0;
	public static final int ATTEND_MODE_CHECK_OUT = 1;
	
	private final String mID;
	private final String mName;
	private final String mDateTime;
	private final int mAttendMode;
	private final int mDayCode;
	private final String mDueTime;
	
	private final Calendar mCalendar;
	
	public Attend_History_Item(String id, String name, int DayCode, String DueTime, String datetime, int mode)
	{
		mID = id;
		mName = name;
		mDateTime = datetime;
		mAttendMode = mode;
		mDayCode = DayCode;
		mDueTime = DueTime;
		
		mCalendar = Calendar.getInstance();
		// Calendar months start at zero, hence the minus one; seconds and milliseconds are not
		// set, so they keep the values from the moment the item was created.
		mCalendar.set(Integer.valueOf(datetime.substring(0, 4)), 
				Integer.valueOf(datetime.substring(5, 7)) - 1,
				Integer.valueOf(datetime.substring(8, 10)),
				Integer.valueOf(datetime.substring(11, 13)),
				Integer.valueOf(datetime.substring(14, 16)));
	}
	
	public Calendar getCalendar() { return mCalendar; }
	
	
	public String getCalendarString()
	{
		// Integer.valueOf drops leading zeros, so a month field of 03 prints as 3.
		return 
		 String.valueOf(Integer.valueOf(mDateTime.substring(5, 7))).concat("월 ")
		.concat(String.valueOf(Integer.valueOf(mDateTime.substring(8, 10))).concat("일  "))
		.concat(String.valueOf(Integer.valueOf(mDateTime.substring(11, 13))).concat("시 "))
		.concat(String.valueOf(Integer.valueOf(mDateTime.substring(14, 16))).concat("분"));
	}
	
	public String getUserID() { return mID; }
	public String getName() { return mName; }
	public String getDateTime() { return mDateTime; }
	public int getAttendMode() { return mAttendMode; }
	public int getDayCode() { return mDayCode; }
	public String getDueTime() { return mDueTime; }
}

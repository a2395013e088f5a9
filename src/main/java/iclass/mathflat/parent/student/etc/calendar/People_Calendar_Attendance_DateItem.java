/*
 * Holds one attendance record: MonthDay is the yyyyMMdd key matched by the calendar, DateTime the
 * shown time, and Mode its kind, where 0 counts as attendance.
 */
package iclass.mathflat.parent.student.etc.calendar;

/**
 * 출석달력 아이템
 *
 */

public class People_Calendar_Attendance_DateItem {
    
    private final String DateTime;
    private final String MonthDay;
    private final int Mode;

    /**
     * The constructor takes MonthDay first, unlike the field order.
     */
    public People_Calendar_Attendance_DateItem(String MonthDay, String DateTime, int mode) {
        this.DateTime = DateTime;
        this.MonthDay = MonthDay;
        this.Mode = mode;
    }
    
    public String  getDateTime() { return DateTime; }
    public String  getMonthDay() { return MonthDay; }
    public int     getMode()     { return Mode;     }
}

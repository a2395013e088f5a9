/*
 * Holds one counselling entry as seven immutable values: a month-day string, a numeric id, student
 * and teacher ids, the teacher name, the text and a date-time string. All seven are set once in
 * the constructor and read only through getters.
 */
package iclass.mathflat.parent.student.etc.calendar;

class People_Calendar_Counsel_DateItem
{
    /**
     * Text comes before DateTime in the argument list, so callers must pass the text sixth and the
     * date-time seventh.
     */
    public People_Calendar_Counsel_DateItem
            (String MonthDay, int ID, String StudentID,
             String TeacherID, String TeacherName, String Text, String DateTime)
    {
        this.MonthDay = MonthDay;
        this.ID = ID;
        this.StudentID = StudentID;
        this.TeacherID = TeacherID;
        this.TeacherName = TeacherName;
        this.DateTime = DateTime;
        this.Text = Text;
    }

    private final String MonthDay;
    private final int ID;
    private final String StudentID;
    private final String TeacherID;
    private final String TeacherName;
    private final String DateTime;
    private final String Text;

    public String getStudentID()
    {
        return StudentID;
    }

    public String getTeacherID()
    {
        return TeacherID;
    }

    public String getText()
    {
        return Text;
    }

    public String getMonthDay()
    {
        return MonthDay;
    }

    public String getTeacherName()
    {
        return TeacherName;
    }

    public String getDateTime()
    {
        return DateTime;
    }

    public int getID()
    {
        return ID;
    }
}

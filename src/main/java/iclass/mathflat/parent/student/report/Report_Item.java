/*
 * Holds one monthly report row as loaded by Report_Month and shown by Report_Adapter. Every field
 * is fixed at construction except Comment, which changes through setComment after the server
 * accepts an edit.
 */
package iclass.mathflat.parent.student.report;

public class Report_Item {
    /**
     * This id is sent back as ReportID when a comment is updated.
     */
    int ID;
    String YearMonth;
    String PDF_FIle;
    String Range;
    String Brief_1;
    String Brief_2;
    String Brief_3;
    String Brief_4;
    String Comment;

    /**
     * The arguments come in a different order from the fields: Range follows YearMonth, and
     * PDF_FIle comes last.
     */
    public Report_Item(int ID, String YearMonth, String Range, String Brief_1, String Brief_2, String Brief_3, String Brief_4, String Comment, String PDF_FIle) {
        this.ID = ID;
        this.YearMonth = YearMonth;
        this.Range = Range;
        this.Brief_1 = Brief_1;
        this.Brief_2 = Brief_2;
        this.Brief_3 = Brief_3;
        this.Brief_4 = Brief_4;
        this.Comment = Comment;
        this.PDF_FIle = PDF_FIle;
    }

    public int getID() {
        return ID;
    }

    public String getYearMonth() {
        return YearMonth;
    }

    public String getRange() {
        return Range;
    }

    public String getPDF_FIle() {
        return PDF_FIle;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getBrief_1() {
        return Brief_1;
    }

    public String getBrief_2() {
        return Brief_2;
    }

    public String getBrief_3() {
        return Brief_3;
    }

    public String getBrief_4() {
        return Brief_4;
    }


}

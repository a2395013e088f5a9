/*
 * Describes one book a student studies: its identity, page range, answer PDF name, study dates,
 * completion and revision flags, and a current page, the only field that changes. Items are
 * Serializable, so every field type must stay serializable. Besides plain getters, the class
 * builds a display name from name and type, and clamps the current page up to the minimum page. It
 * also builds the answer PDF address from the book code, grade and semester.
 */
package iclass.mathflat.parent.student.study.problem.book;

import iclass.mathflat.parent.student.InitSet;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Problem_Book_Choice_ListItem implements Serializable {
    /**
     * A fixed serial version keeps serialized items readable for as long as it stays unchanged.
     */
    private static final long serialVersionUID = -8026929368508327959L;
    private final String SchoolType;
    private final String BookCode;
    private final String Grade;
    private final String AnswerPDF;
    private final String Semester;
    private final String BookName;
    private final String BookLevel;
    private final String BookType;
    private final int MinPage;
    private final int MaxPage;
    private final boolean Complete;
    private final ArrayList<String> PageNumbers;
    private final int IsRevision;

    private final String StartDate;
    private final String EndDate;

    private int CurrentPage;

    /**
     * BookType comes before BookName in the parameter list; the trailing ints are isCompleted,
     * currentPage and isRevision.
     */
    public Problem_Book_Choice_ListItem(String SchoolType, String BookCode, String Grade, String Semester,
                                        String BookType, String BookName, String BookLevel, String AnswerPDF,
                                        int minPage, int maxPage, ArrayList<String> pageumbers, String StartDate,
                                        String EndDate, int isCompleted, int currentPage, int isRevision) {
        this.SchoolType = SchoolType;
        this.BookCode = BookCode;
        this.Grade = Grade;
        this.Semester = Semester;
        this.BookType = BookType;
        this.BookName = BookName;
        this.BookLevel = BookLevel;
        this.AnswerPDF = AnswerPDF;
        this.MinPage = minPage;
        this.MaxPage = maxPage;
        this.PageNumbers = pageumbers;
        this.CurrentPage = currentPage;
        this.StartDate = StartDate;
        this.EndDate = EndDate;
        // Only 1 marks the book complete; 0, 2 or any other value means not complete.
        this.Complete = (isCompleted == 1) ? true : false;

        IsRevision = isRevision;
    }

    public String getSchoolType() {
        return SchoolType;
    }

    public String getBookCode() {
        return BookCode;
    }

    public String getGrade() {
        return Grade;
    }

    public String getAnswerPDF() {
        return AnswerPDF;
    }

    public ArrayList<String> getPageNumbers() {
        return PageNumbers;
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

    /**
     * Returns the raw int flag as passed in, not a boolean.
     */
    public int isRevisioned() {
        return IsRevision;
    }


    public String getBookType() {
        return BookType;
    }

    public String getPackageName() {
        // Name and type are joined as Name - Type; a null or empty type gives the name alone.
        if (BookType != null && !BookType.equals("")) {
            return BookName.concat(" - ").concat(BookType);
        } else {
            return BookName;
        }
    }

    public int getCurrentPage() {
        // A page below MinPage is raised and stored, so later calls return the raised value. With
        // current page 0 and MinPage 5, this returns 5.
        if (CurrentPage < MinPage) CurrentPage = MinPage;
        return CurrentPage;
    }

    public int getMinPage() {
        return MinPage;
    }

    public int getMaxPage() {
        return MaxPage;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public boolean isComplete() {
        return Complete;
    }

    public String getAnswerPDF_FullAdress() {
        // Uses the item's own answer PDF name.
        return getAnswerPDF_FullAdress(AnswerPDF);
    }

    public String getAnswerPDF_FullAdress(String AnswerPDF) {
        String mFullAdress = "";
        String SchoolType = "";
        String ClassName = "";

        String mID;

        {
            // BookCode must be non-empty, or substring throws.
            mID = BookCode.substring(0, 1);
        }

        // The first character of the book code picks the school letter: 1 gives E, 3 gives H,
        // anything else gives M.
        if (mID.equals("1")) {
            //초등
            SchoolType = "E";
        } else if (mID.equals("3")) {
            //고등
            SchoolType = "H";
        } else {
            //중등
            SchoolType = "M";
        }

        // A book code starting with 3, with grade 2 and semester 1, gives H-2-1.
        ClassName = SchoolType.concat("-").concat(Grade).concat("-").concat(Semester);
        // The answer folder path is appended to the base string that InitSet.host returns.
        mFullAdress = InitSet.host("https://interface.studyapp.example/").concat("Study/Book/Answer/").concat(ClassName).concat("/");
        try {
            // URLEncoder turns spaces into +, which is then replaced with %20. A literal + was
            // already encoded as %2B, so it is unaffected. The name Unit 1 becomes Unit%201.pdf.
            mFullAdress = mFullAdress.concat(URLEncoder.encode(AnswerPDF, "UTF-8").replace("+", "%20").concat(".pdf"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the whole address becomes an empty string.
            mFullAdress = "";
        }

        return mFullAdress;
    }
}

/*
 * Pairs a unit code and level with a growing text tag that lists the book pages where they appear.
 */
package iclass.mathflat.parent.student.study.problem.book;

import java.io.Serializable;

public class Problem_Book_MakePiece_UnitItem implements Serializable{

    public String UnitCode;
    public int Level;
    public String mTag = "";
    public int Page;

    public Problem_Book_MakePiece_UnitItem(String unitCode, int level) {
        UnitCode = unitCode;
        Level = level;
    }

    public void setTopTag(final String BookName, final int BookPage, final String BookTitle, final String BookNumber){
        Page = BookPage;

        // 첫 줄은 개행 하지 않는다.
        if(!mTag.equals(""))
            mTag = mTag.concat("\n");

        // Adds one line per call and keeps the latest page. For example, ("Algebra", 12, "Intro",
        // "3") appends "- Algebra 12p, Intro 3번".
        mTag = mTag.concat("- ").concat(BookName).concat(" ").concat(String.valueOf(BookPage)).concat("p, ").concat(BookTitle).concat(" ").concat(BookNumber).concat("번");
    }
}

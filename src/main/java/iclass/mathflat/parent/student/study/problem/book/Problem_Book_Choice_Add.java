/*
 * Runs the book-choice dialog for one student and registers a newly chosen book. setBookDialog
 * must run first, because it builds the list view over Problem_Book's mBookChoiceList.
 * setScheduleResult later appends to that list and binds it again. The pager adapter in this
 * package calls setScheduleResult with the selected book, and addBook_Online then stores that book
 * on the server. The list object belongs to Problem_Book, so rows added here are visible there
 * too.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class Problem_Book_Choice_Add {
    Dialog d;
    String mStudentID;
    Context mContext;
    Activity mActivity;
    /**
     * Its mBookChoiceList is read and extended in place, and it is passed to each row as the click
     * listener.
     */
    Problem_Book Problem_Book;
    View mBookChoiceView, mAddBookView;
    PreferenceUser mPref;
    Problem_Book_Choice_ListAdapter mBookChoiceAdapter;
    Problem_Book_Choice_Add_PagerAdapter Problem_Book_Choice_Add_PagerAdapter;
    ViewPager mAddViewPager;
    Button problem_book_frame_add;
    Dialog bookD;
    LayoutInflater mInflater;

    private ListView mListView;

    public Problem_Book_Choice_Add(Context mContext, Problem_Book Problem_Book, Activity mActivity, String StudentID) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mStudentID = StudentID;
        this.Problem_Book = Problem_Book;
        this.mPref = new PreferenceUser(mContext);
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setBookDialog() {
        bookD = new Dialog(mActivity);
        bookD.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog is created before this check, so with no list it exists but is never filled
        // or shown, and mListView stays null.
        if (Problem_Book.mBookChoiceList == null) return;
        mBookChoiceView = mInflater.inflate(R.layout.problem_book_choice, null, false);

        mBookChoiceAdapter = new Problem_Book_Choice_ListAdapter(mContext, Problem_Book.mBookChoiceList, this);

        ((TextView) mBookChoiceView.findViewById(R.id.problem_book_frame_title)).setText("교재 선택");
        problem_book_frame_add = (Button) mBookChoiceView.findViewById(R.id.problem_book_frame_add);
        // The shared layout's add button is hidden in this selection view.
        problem_book_frame_add.setVisibility(View.GONE);

        mListView = (ListView) mBookChoiceView.findViewById(R.id.problem_book_frame_list);
        mListView.setAdapter(mBookChoiceAdapter);

        bookD.setContentView(mBookChoiceView);

        bookD.show();
    }

    /**
     * Requires that setBookDialog has built mListView. A null BookCode, or one already in the
     * list, adds nothing; the duplicate case also shows a toast.
     */
    public void setScheduleResult(String SchoolType, String BookCode, String Grade, String Semester, String BookName, String BookLevel, String BookType, String StartDate, String EndDate) {
        if (BookCode == null) return;

        for (Problem_Book_Choice_ListItem item : Problem_Book.mBookChoiceList) {
            if (item.getBookCode().equals(BookCode)) {
                Toast.makeText(mContext, "이미 등록되어 있는 교재입니다.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // New entries get fixed defaults: no answer PDF, pages 5 to 200, no page numbers, not
        // complete, current page 5, and Problem_Book's revision flag.
        Problem_Book.mBookChoiceList.add(new Problem_Book_Choice_ListItem(SchoolType, BookCode, Grade, Semester, BookType, BookName, BookLevel, "", 5, 200, null, StartDate, EndDate, 0, 5, Problem_Book.mIsRevisioned));
        // A new adapter is bound so the list shows the added row.
        mBookChoiceAdapter = new Problem_Book_Choice_ListAdapter(mContext, Problem_Book.mBookChoiceList, this);
        mListView.setAdapter(mBookChoiceAdapter);

        // The row is added locally before the request is sent, and the reply only decides which
        // toast appears.
        addBook_Online(BookCode, StartDate, EndDate);
    }

    private void addBook_Online(String BookCode, String StartDate, String EndDate) {
        new PreferenceUser(mContext);
        Post post = new Post();
        post.put("StudentID", mStudentID);
        post.put("BookCode", BookCode);
        post.put("StartDate", StartDate);
        post.put("EndDate", EndDate);
        post.put("DateTime", DateCalculate.getCurrentTime());
        post.put("Mode", "INSERT");
        post.post("Study/Schedule/Set_Schedule.php", new PostHanddler() {
            @Override
            protected void onPostExecute(String result) {
                // Only the exact reply Success counts as success; any other text shows the failure
                // toast.
                if (result.equals("Success")) {
                    Toast.makeText(mContext, "교재가 등록 되었습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "교재 등록에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

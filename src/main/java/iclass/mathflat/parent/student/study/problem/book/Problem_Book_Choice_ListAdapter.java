/*
 * Binds each entry of the book-choice list to one row, showing grade, semester, package name,
 * level and current page. The adapter keeps the caller's list object, so rows added to it by the
 * owner appear once the adapter is bound again. All row clicks go to one shared listener, which
 * reads the row's position tag.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Problem_Book_Choice_ListAdapter extends BaseAdapter {
    /**
     * The same list object that was passed in; the constructor makes no copy.
     */
    private final ArrayList<Problem_Book_Choice_ListItem> mItem;
    private final Context mContext;

    LayoutInflater inflater;

    Problem_Book_Choice_Add problem_book_choice_add;

    public Problem_Book_Choice_ListAdapter(Context context, ArrayList<Problem_Book_Choice_ListItem> item, Problem_Book_Choice_Add problem_book_choice_add) {
        this.mContext = context;
        this.mItem = item;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.problem_book_choice_add = problem_book_choice_add;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so every field below is set again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.problem_book_choick_item, parent, false);
        }

        final Problem_Book_Choice_ListItem item = (Problem_Book_Choice_ListItem) getItem(position);

        LinearLayout Container = (LinearLayout) convertView.findViewById(R.id.Problem_Book_Choice_Item_Container);
        TextView grade = (TextView) convertView.findViewById(R.id.Problem_Book_Choice_Item_Grade);
        TextView bookLevel = (TextView) convertView.findViewById(R.id.Problem_Book_Choice_Item_BookLevel);
        TextView bookName = (TextView) convertView.findViewById(R.id.Problem_Book_Choice_Item_BookName);
        TextView semester = (TextView) convertView.findViewById(R.id.Problem_Book_Choice_Item_Semester);
        TextView currentPage = (TextView) convertView.findViewById(R.id.Problem_Book_Choice_Item_Page);

        if (!item.getSchoolType().equals("E") && !item.getSchoolType().equals("M")) {
            item.getSchoolType().equals("H");
        }

        // Problem_Book is the click listener for every row. The position tag is the only thing
        // that tells rows apart. Without an owner (Problem_Book_Dialog) the list's item click
        // handles the row.
        Container.setTag(position);
        if (problem_book_choice_add != null) Container.setOnClickListener(problem_book_choice_add.Problem_Book);

        grade.setText(item.getGrade());
        semester.setText(item.getSemester());
        bookName.setText(item.getPackageName());
        bookLevel.setText(item.getBookLevel());
        // getCurrentPage raises a value below the minimum page before it is shown.
        currentPage.setText(String.valueOf(item.getCurrentPage()));

        return convertView;
    }
}

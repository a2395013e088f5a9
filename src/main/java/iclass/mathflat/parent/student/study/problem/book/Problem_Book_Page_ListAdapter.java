/*
 * Shows a book's pages as list rows, each with its page number and chapter name. The row at
 * mSelectPosition is highlighted, and each row shows either a study check button or a homework
 * button, depending on mCheckButtonMode. Rows are recycled through a ViewHolder stored as the
 * row's tag, and getView rewrites holder.position on every bind so that onClick can find the item
 * a row currently shows. Tapping the check button posts the page's state to
 * Study/Book_Page_Check.php and flips the item's studied flag. Tapping the row itself asks mBook
 * to select that page number.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the check button, the homework button and the row container,
 * and tells them apart by view id in onClick.
 */
public class Problem_Book_Page_ListAdapter extends BaseAdapter implements View.OnClickListener {
    ArrayList<Problem_Book_Page_ListItem> mItem;
    private final LayoutInflater inflater;
    private final Context mContext;

    /**
     * Index of the highlighted row. Nothing in this adapter changes it, so a caller sets it and
     * then refreshes the list.
     */
    public int mSelectPosition = 0;
    /**
     * With 0, every row shows the study check button; with 1, every row shows the homework button
     * instead.
     */
    public int mCheckButtonMode = 0;
    PreferenceUser mPref;

    float menuTextSP_16;
    float menuTextSP_20;

    Problem_Book mBook;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes made to that list
     * appear after notifyDataSetChanged.
     */
    public Problem_Book_Page_ListAdapter(Problem_Book book, ArrayList<Problem_Book_Page_ListItem> item, Context context) {
        mBook = book;
        mItem = item;
        mContext = context;

        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPref = new PreferenceUser(context);

        // setTextSize takes sp, which already scale with the screen.
        menuTextSP_16 = 16;
        menuTextSP_20 = 20;
    }
    public void setCheckButtonMode(int code)
    {
        // Any other code is ignored, which leaves both the mode and the list unchanged.
        if (code == 0 || code == 1) {
            mCheckButtonMode = code;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Problem_Book_Page_ListItem getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the page number, not the row position.
        return mItem.get(position).getPage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its listeners are wired only when there is no view to recycle;
        // a reused row keeps the holder and listeners it got the first time.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.problem_book_page_list_item, null, false);
            holder = new ViewHolder();
            holder.Book_PageList_ListItem_PageBar = convertView.findViewById(R.id.Book_PageList_ListItem_PageBar);
            holder.Book_PageList_ListItem_Container = (LinearLayout)convertView.findViewById(R.id.Book_PageList_ListItem_Container);
            holder.Book_PageList_ListItem_Container.setOnClickListener(this);
            holder.Book_PageList_ListItem_PageText = (TextView)convertView.findViewById(R.id.Book_PageList_ListItem_PageText);
            holder.Book_PageList_ListItem_ChapterText = (TextView)convertView.findViewById(R.id.Book_PageList_ListItem_ChapterText);
            holder.Book_PageList_ListItem_CheckBtn = (ImageButton)convertView.findViewById(R.id.Book_PageList_ListItem_CheckBtn);
            holder.Book_PageList_ListItem_HomeWorkBtn = (ImageButton)convertView.findViewById(R.id.Book_PageList_ListItem_HomeWorkBtn);
            holder.Book_PageList_ListItem_HomeWorkBtn.setOnClickListener(this);
            holder.Book_PageList_ListItem_CheckBtn.setOnClickListener(this);
            holder.Book_PageList_ListItem_CheckBtn.setTag(Integer.valueOf(position));
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // This must be rewritten on every bind, because a recycled row may now show a different
        // item and both click branches read it.
        holder.position = position;
        holder.Book_PageList_ListItem_PageText.setText(String.valueOf(mItem.get(position).getPage()));
        holder.Book_PageList_ListItem_ChapterText.setText(mItem.get(position).getChapterName());

        // The selected row's page text is drawn slightly larger than the others: 20 * 17 / 16 =
        // 21.25 sp against 20 sp.
        if(mSelectPosition == position)
        {
            holder.Book_PageList_ListItem_PageBar.setBackgroundColor(Color.parseColor("#fee434"));
            holder.Book_PageList_ListItem_PageText.setTextSize(menuTextSP_20 * 17/16);
            holder.Book_PageList_ListItem_PageText.setTextColor(Color.parseColor("#333333"));
            holder.Book_PageList_ListItem_ChapterText.setTextSize(menuTextSP_16);
            holder.Book_PageList_ListItem_ChapterText.setTextColor(Color.parseColor("#333333"));
        }
        else
        {
            holder.Book_PageList_ListItem_PageBar.setBackgroundColor(Color.parseColor("#fafafa"));
            holder.Book_PageList_ListItem_PageText.setTextSize(menuTextSP_20);
            holder.Book_PageList_ListItem_PageText.setTextColor(Color.parseColor("#666666"));
            holder.Book_PageList_ListItem_ChapterText.setTextSize(menuTextSP_16);
            holder.Book_PageList_ListItem_ChapterText.setTextColor(Color.parseColor("#666666"));
        }

        if(mCheckButtonMode == 0)
        {
            holder.Book_PageList_ListItem_CheckBtn.setVisibility(View.VISIBLE);
            holder.Book_PageList_ListItem_HomeWorkBtn.setVisibility(View.GONE);
            // Each branch sets or clears the image explicitly, because a recycled row would
            // otherwise keep the previous item's check mark. A page that is not studied now but
            // was studied before gets the light-gray mark.
            if(mItem.get(position).isStudied())
                holder.Book_PageList_ListItem_CheckBtn.setImageResource(R.drawable.setting_only_check);
            else
            {
                if(mItem.get(position).wasStudied())
                    holder.Book_PageList_ListItem_CheckBtn.setImageResource(R.drawable.setting_only_check_light_gray);
                else
                    holder.Book_PageList_ListItem_CheckBtn.setImageBitmap(null);
            }
        }
        else
        {
            holder.Book_PageList_ListItem_CheckBtn.setVisibility(View.GONE);
            holder.Book_PageList_ListItem_HomeWorkBtn.setVisibility(View.VISIBLE);

            if(mItem.get(position).isHomeWork())
                holder.Book_PageList_ListItem_HomeWorkBtn.setImageResource(R.drawable.setting_only_check);
            else
                holder.Book_PageList_ListItem_HomeWorkBtn.setImageBitmap(null);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.Book_PageList_ListItem_CheckBtn:
            {
                // Reaches the view two levels above the button and reads the ViewHolder from its
                // tag, which relies on the button sitting that deep below the row root in the
                // layout.
                ViewHolder holder = (ViewHolder)((View)v.getParent().getParent()).getTag();
                int p = holder.position;

                // The mode sent reflects the state before the toggle: 1 when the page was studied
                // and is being unchecked, 0 when it was not studied.
                if(mItem.get(p).isStudied())
                {
                    Post mPost = new Post();
                    mPost.put("SECURE_CODE", "I");
                    mPost.put("StudentID[]", mPref.getStudentID());
                    mPost.put("patternCode", mItem.get(p).getPatternCode());
                    mPost.put("bookNameCode", mItem.get(p).getBookCode());
                    mPost.put("page", mItem.get(p).getPage());
                    mPost.put("dateTime", DateCalculate.getCurrentTime());
                    mPost.put("mode", 1);
                    mPost.post("Study/Book_Page_Check.php", new PostHanddler());
                }
                else
                {
                    Post mPost = new Post();
                    mPost.put("SECURE_CODE", "I");
                    mPost.put("StudentID[]", mPref.getStudentID());
                    mPost.put("patternCode", mItem.get(p).getPatternCode());
                    mPost.put("bookNameCode", mItem.get(p).getBookCode());
                    mPost.put("page", mItem.get(p).getPage());
                    mPost.put("dateTime", DateCalculate.getCurrentTime());
                    mPost.put("mode", 0);
                    mPost.post("Study/Book_Page_Check.php", new PostHanddler());
                }

                // The local flag flips as soon as post returns, and the refresh then redraws the
                // check image from the new value.
                mItem.get(p).setStudied(!mItem.get(p).isStudied());
                notifyDataSetChanged();
                break;
            }
            case R.id.Book_PageList_ListItem_Container:
            {
                // Reads the holder straight from the container's tag, so this works only if the
                // container is the view that carries the ViewHolder.
                ViewHolder holder = (ViewHolder)v.getTag();
                int p = holder.position;
                // Passes the page number, not the row position, to the book.
                mBook.selectPage(mItem.get(p).getPage());
                break;
            }
            default:
                break;
        }
    }
}

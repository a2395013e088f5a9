/*
 * Renders each problem of one book page as a row view and keeps every row in a cache of views
 * built once, in the constructor. The constructor calls getView for each position while the cache
 * is still short, so each call inflates a fresh row. Once the cache is full, getView returns the
 * stored row. changeView sets mRenewView so that the next getView call rebuilds that one row
 * instead of returning the cached one, and then stores the new row back in the cache. Each row's
 * colours, symbol and embedded problem view come from the item's result code.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Problem_Book_ListAdapter_Mode_I extends BaseAdapter implements View.OnClickListener, Problem_Book_ListAdapter{

    private Context mContext = null;
    private LayoutInflater inflater;
    private LinearLayout mContainer;
    private ArrayList<Problem_Book_ListItem> mItem;
    private final int mCorrectNumber;
    private final String mStudentID;
    private int mMode;
    /**
     * Rows indexed by item position; filled in the constructor and replaced one at a time by
     * changeView.
     */
    ArrayList<View> mViewList;

    /**
     * One-shot flag: when true, the next getView skips the cache and inflates anew, and that call
     * resets it to false.
     */
    boolean mRenewView = false;

    public Problem_Book_ListAdapter_Mode_I(Context context, final ArrayList<Problem_Book_ListItem> mItem, final String StudentID, final int nMode){
        this.mContext = context;
        this.mItem = mItem;
        this.mCorrectNumber = mItem.size();
        mViewList = new ArrayList<View>();
        this.mStudentID = StudentID;
        this.mMode = nMode;
        // While this loop runs, mViewList has fewer entries than mItem, so each getView call
        // builds a new row rather than reading the cache. With 3 items the list grows 0 → 1 → 2 →
        // 3.
        for(int i=0; i<mItem.size(); i++)
        {
            mViewList.add(getView(i, null, null));
        }
    }

    public void setPageResultAll(final int nResult){

    }


    public int getCount() {
        return mItem.size();
    }

    public Problem_Book_ListItem getItem(int position){
        return mItem.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Once the cache holds a view for every item, the cached view is returned and convertView
        // and parent are ignored. Only a call made after changeView sets the flag falls through to
        // rebuild.
        if(!mRenewView)
        {
            if(mViewList.size() >= mItem.size())
            {
                // 이미 만들어 둔 뷰를 그대로 리턴한다.
                return mViewList.get(position);
            }
        }
        else
            mRenewView = false;

        final View view;
        // The inflater comes from the context on every rebuild, because the constructor's calls
        // arrive before any other call could have set it.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.problem_book_item, parent, false);


        // The row is tagged with its position.
        view.setTag(position);

        final LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.book_item_backgrounda);
        final LinearLayout mTitleBar = (LinearLayout) view.findViewById(R.id.book_item_title_bar);
        final LinearLayout mProblemContainer = (LinearLayout) view.findViewById(R.id.book_item_problem_container);
        final TextView mPage = (TextView) view.findViewById(R.id.book_item_page);
        final TextView mType = (TextView) view.findViewById(R.id.book_item_type);
        final TextView mCorrectRate = (TextView) view.findViewById(R.id.book_item_correctrate);
        final TextView mProblemNumber = (TextView) view.findViewById(R.id.book_item_problem_number);
        final ImageView mSymbol = (ImageView) view.findViewById(R.id.book_item_symbol);
        final View mLine = (View) view.findViewById(R.id.book_item_line);
        final View mTitleBarMargin = (View) view.findViewById(R.id.book_item_title_bar_margin);


        // The level label is the text the item built from its numeric level; for example, level 3
        // gives "중".
        mProblemNumber.setText(mItem.get(position).getProblemLevel());
        // Shows the page number followed by "번", so "12" becomes "12번".
        mPage.setText(String.valueOf(mItem.get(position).getPageNumber()).concat("번"));


        // A section title bar appears on the first row and wherever the page title changes from
        // the previous row. For example, titles A, A, B show bars at rows 0 and 2.
        if(position == 0 || !mItem.get(position).getPageTitle().equals(mItem.get(position - 1).getPageTitle()))
        {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBarMargin.setVisibility(View.VISIBLE);
            mType.setText(mItem.get(position).getPageTitle());
        }

        else
        {
            mTitleBar.setVisibility(View.GONE);
            mTitleBarMargin.setVisibility(View.GONE);
        }




        // A correct rate of "-1" shows "기록 없음" (no record); any other value is shown after "정답률 :
        // ".
        if(mItem.get(position).getCorrectRate().equals("-1"))
        {
            mCorrectRate.setText("기록 없음");
        }

        else
        {

            mCorrectRate.setText("정답률 : ".concat(mItem.get(position).getCorrectRate()));
        }

        if(mItem.get(position).getResult() == 0)
        {
            // Result 0: white background with a grey line, no symbol, and the problem area shown.
            mLine.setBackgroundColor(Color.parseColor("#eeeeee"));
            mLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            mSymbol.setVisibility(View.GONE);
            mProblemContainer.setVisibility(View.VISIBLE);
        }

        else if(mItem.get(position).getResult() == 1)
        {
            // Result 1: blue line and background with the O icon.
            mLine.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
            mLayout.setBackgroundColor(Color.parseColor("#e8f5ff"));
            mSymbol.setVisibility(View.VISIBLE);
            mSymbol.setBackgroundColor(Color.TRANSPARENT);
            mSymbol.setImageResource(R.drawable.icon_o);
        }

        else if(mItem.get(position).getResult() == -2)
        {
            // Result -2: red styling with the X icon, and the problem area hidden.
            mLine.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
            mLayout.setBackgroundColor(Color.parseColor("#ffecec"));
            mSymbol.setVisibility(View.VISIBLE);
            mSymbol.setImageResource(R.drawable.icon_x);
            mProblemContainer.setVisibility(View.GONE);
        }

        else if(mItem.get(position).getResult() == -1)
        {
            // Result -1: orange styling with the S icon.
            mLine.setBackgroundColor(mContext.getResources().getColor(R.color.icon_orange));
            mLayout.setBackgroundColor(Color.parseColor("#fffcea"));
            mSymbol.setVisibility(View.VISIBLE);
            mSymbol.setImageResource(R.drawable.icon_s);
        }

        else if(mItem.get(position).getResult() == -3)
        {
            // Result -3: the same red styling and X icon as -2, but the problem area stays
            // visible.
            mLine.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
            mLayout.setBackgroundColor(Color.parseColor("#ffecec"));
            mSymbol.setVisibility(View.VISIBLE);
            mSymbol.setImageResource(R.drawable.icon_x);
            mProblemContainer.setVisibility(View.VISIBLE);
        }


        // For every result except -2, the problem area is cleared and refilled with the item's
        // problem view built for that result code. Result -2 leaves the area empty of new content.
        if(mItem.get(position).getResult() != -2) {
            mProblemContainer.removeAllViews();
            mProblemContainer.addView(mItem.get(position).getView(mItem.get(position).getResult()));
        }



        return view;
    }

    // 해당 위치의 뷰를 새로 만들어 교체한다.
    public void changeView(int position){
        // The flag must be set before getView runs. Otherwise getView would return the cached row
        // and the cache entry would not change.
        mRenewView = true;
        mViewList.set(position, getView(position, new View(mContext), null));
    }

    /**
     * Stores the page layout that holds these rows.
     */
    public void setBookLayout(LinearLayout mLayout){
        mContainer = mLayout;
    }

    public int getMode(){
        return mMode;
    }


    public void setMode(final int nMode){
        mMode = nMode;
    }

    @Override
    public void onClick(View view) {

    }

}

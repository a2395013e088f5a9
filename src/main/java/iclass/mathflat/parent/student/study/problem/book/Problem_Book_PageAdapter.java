/*
 * Supplies ViewPager pages for a book, one per key in mKeyArray. Each key selects an item list and
 * a list adapter from the shared maps given to the constructor. instantiateItem fills a page with
 * its adapter's rows and shows a lock layer unless mPage_Lock marks the page open. Tapping the
 * layer calls openProgress, which sends an open request; on success it hides the layer and records
 * the page as unlocked. finalScoring grades a page's items, posts their answers and results, and
 * asks the list adapter to rebuild each sent row.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Problem_Book_PageAdapter extends PagerAdapter {

    Activity mActivity;
    /**
     * The maps and key list are the caller's objects, held by reference, so changes on either side
     * are shared.
     */
    HashMap<Integer, ArrayList<Problem_Book_ListItem>> mPageItem;
    HashMap<String, Integer> mPage_Lock;
    ArrayList<Integer> mKeyArray;
    LayoutInflater inflater;
    HashMap<Integer, Problem_Book_ListAdapter> mListAdapter;

    PreferenceUser pref;

    String mStudentID;


    public Problem_Book_PageAdapter(Activity activity, HashMap<String, Integer> Page_Lock, HashMap<Integer, ArrayList<Problem_Book_ListItem>> PageItem,
                                    ArrayList<Integer> ItemKey, HashMap<Integer, Problem_Book_ListAdapter> ListAdapter, String StudentID){
        mActivity = activity;
        mPageItem = PageItem;
        mPage_Lock = Page_Lock;
        mKeyArray = ItemKey;
        mListAdapter = ListAdapter;

        pref = new PreferenceUser(activity);

        mStudentID = StudentID;
    }

    /**
     * The page position indexes mKeyArray, so mKeyArray needs a key for every position up to
     * getCount.
     */
    @Override
    public Object instantiateItem(View pager, int position) {

        final int PageKey = mKeyArray.get(position);
        // This inflater is also used by openProgress, which can only be reached from a lock layer
        // created here.
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.problem_book_list_layout, null, false);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.Problem_Book_List_Layout);
        final RelativeLayout LockLayer = (RelativeLayout) view.findViewById(R.id.Problem_Book_Page_Layer);
        // The layer carries its page key, so the click handler knows which page to open.
        LockLayer.setTag(PageKey);

        LockLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int Page = Integer.valueOf(String.valueOf(v.getTag()));
                openProgress(v, Page);
            }
        });


        // A null lock map unlocks every page. Otherwise a missing or 0 entry for the key's string
        // form shows the lock, and 1 hides it.
        if(mPage_Lock == null)
            LockLayer.setVisibility(View.GONE);

        else if(mPage_Lock.get(String.valueOf(PageKey)) == null || mPage_Lock.get(String.valueOf(PageKey)) == 0)
            LockLayer.setVisibility(View.VISIBLE);

        else if(mPage_Lock.get(String.valueOf(PageKey)) == 1)
            LockLayer.setVisibility(View.GONE);

        Problem_Book_ListAdapter mAdapter = mListAdapter.get(PageKey);
        mAdapter.setBookLayout(mainLayout);
        mainLayout.removeAllViews();
        // The page layout is filled with every row from the list adapter, one call per position.
        for(int i=0; i<mAdapter.getCount(); i++)
        {
            mainLayout.addView(mAdapter.getView(i, null, null));
        }

        ((ViewPager) pager).addView(view, null);


        return view;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Only positions 0 and 1 have titles ("소식 보기", "학습 상태"); all other positions get null.
        switch (position)
        {
            case 0 : return "소식 보기";
            case 1 : return "학습 상태";
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        // The page count comes from the item map, so it must match the size of mKeyArray.
        return mPageItem.size();
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void finalScoring(final int Page){
        // The page's item list must be non-empty, because the book code is read from its first
        // item.
        final ArrayList<Problem_Book_ListItem> mItem = mPageItem.get(Page);

        final Problem_Book_ListAdapter mAdapter =  mListAdapter.get(Page);

        final PreferenceUser pref = new PreferenceUser(mActivity);
        Log.i(getClass().toString(), "채점 페이지 " + Page);

        int mItemNumber = 0;
        Post post = new Post();
        post.put("SECURE_CODE", "I");
        post.put("studentID", mStudentID);

        post.put("bookNameCode", mItem.get(0).getBookNameCode());
        post.put("page", Page);
        post.put("dateTime", DateCalculate.getCurrentTime());

        // Each item is graded first. Items are then skipped: in mode 1, when the answer is empty
        // or is "0" on a "객관식" item; in other modes, when the result is 0. For example, in mode 0
        // with results 1, 0, -2 and none graded, the second item is skipped and itemNumber becomes
        // 2.
        for(int i=0; i<mItem.size(); i++)
        {
            mItem.get(i).finalScoring();
            Log.i(getClass().toString(), "0 전송");
            if(pref.getBookMode() == 1)
            {
                // 서술형, 주관식일 경우 빈 칸을 허용하지 않는다.
                if(mItem.get(i).getUserAnswerData() == null || mItem.get(i).getUserAnswerData().equals(""))
                {
                    Log.i(getClass().toString(), "1 continue");
                    continue;
                }

                // 객관식일 경우 "0"은 빈 칸으로 본다.
                else if(mItem.get(i).getUserAnswerData().equals("0") && (mItem.get(i).getProblemType().equals("객관식")))
                {
                    Log.i(getClass().toString(), "1 continue");
                    continue;
                }
            }
            else if(mItem.get(i).getResult() == 0)
            {
                Log.i(getClass().toString(), mItem.get(i).getPageNumber().concat("     ").concat(String.valueOf(mItem.get(i).getResult())));
                continue;
            }



            // Only items with a non-zero result that are not yet graded are sent. Each is then
            // marked graded so a later call skips it, and its row is rebuilt.
            if(mItem.get(i).getResult() != 0 && !mItem.get(i).getMarkingState()) {
                mItemNumber += 1;
                post.put("problemID[]", mItem.get(i).getID());
                post.put("unitCode[]", mItem.get(i).getUnitCode());

                // Mode 1 sends the user's answer. Mode 0 sends the user's answer (or "" if null)
                // for result -2, and the item's answer data otherwise.
                if(pref.getBookMode() == 1)
                {
                    post.put("userAnswer[]", mItem.get(i).getUserAnswerData());
                }

                else if(pref.getBookMode() == 0)
                {
                    // 결과가 -2이면 사용자 답을, 그 외에는 정답을 보낸다.
                    if(mItem.get(i).getResult() == -2)
                    {
                        if(mItem.get(i).getUserAnswerData() != null)
                            post.put("userAnswer[]", mItem.get(i).getUserAnswerData());

                        else
                            post.put("userAnswer[]", "");
                    }
                    else{
                        post.put("userAnswer[]", mItem.get(i).getAnswerData());
                    }
                }

                post.put("result[]", String.valueOf(mItem.get(i).getResult()));
                mItem.get(i).setMarkingState(true);
                mAdapter.changeView(i);
            }
        }

        // itemNumber is the count of items sent, so it matches the number of values under each
        // bracketed key.
        post.put("itemNumber", mItemNumber);
        post.post("Study/Book_Problem_In.php", new PostHanddler());



    }

    public void notifyDataSetChanged(final int page){
        Problem_Book_ListAdapter mAdapter = mListAdapter.get(page);
        // Pages without a registered list adapter are ignored.
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void setPageResultAll(final int page, final int result){
        Log.i(getClass().toString(), "페이지 : " + page);
        mListAdapter.get(page).setPageResultAll(result);
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        final int PageKey = mKeyArray.get(position);
        ((ViewPager) pager).removeView((View) view);

    }

    /**
     * Each openProgress call replaces this field, and the dialog's listeners dismiss whichever
     * dialog it holds.
     */
    Dialog mNextProgress_Dialog;
    public void openProgress(final View layer, final int currentPage) // 다음 진도 열기 다이얼로그
    {
        final View OpenDialog = inflater.inflate(R.layout.open_progress_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        TextView mInstruction = (TextView) OpenDialog.findViewById(R.id.Open_Progress_Dialog_Instruction);
        mInstruction.setText(mActivity.getResources().getString(R.string.open_progress_dialog_instruction_book));

        Button mCancelBtn = (Button) OpenDialog.findViewById(R.id.Open_Progress_Dialog_Cancel);
        final Button mSubmitBtn = (Button) OpenDialog.findViewById(R.id.Open_Progress_Dialog_Submit);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNextProgress_Dialog.isShowing())
                    mNextProgress_Dialog.dismiss();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<Problem_Book_ListItem> mItem = mPageItem.get(currentPage);

                final Problem_Book_ListAdapter mAdapter =  mListAdapter.get(currentPage);

                Post post = new Post();
                post.put("SECURE_CODE", "I");
                post.put("StudentID", mStudentID);
                // The unit code and book code come from the page's first item.
                post.put("patternCode", mItem.get(0).getUnitCode());
                post.put("bookNameCode", mItem.get(0).getBookNameCode());
                post.put("page", currentPage);
                post.put("dateTime", DateCalculate.getCurrentTime());
                post.post("Study/Open_Book_Page.php", new PostHanddler(){
                    @Override
                    public void onSuccess(final JSONObject object) {
                        try {
                            // Any reply other than "Success" leaves the dialog open and the page
                            // locked; a JSON error is only printed.
                            if(object.getString("result").equals("Success")){

                                layer.setVisibility(View.GONE); // 레이어 풀기
                                final String page = object.getString("Page");
                                // The key unlocked is the page string in the reply, not the tapped
                                // page number. The map is non-null here, because a null map keeps
                                // every lock layer hidden.
                                mPage_Lock.put(page, 1);
                                if (mNextProgress_Dialog.isShowing())
                                    mNextProgress_Dialog.dismiss();
                                // The pager's data-changed call lets the ViewPager refresh its
                                // pages after the unlock.
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });
        builder.setView(OpenDialog);
        mNextProgress_Dialog = builder.create();
        mNextProgress_Dialog.show();
    }

}

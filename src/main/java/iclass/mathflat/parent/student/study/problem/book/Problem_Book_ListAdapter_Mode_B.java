/*
 * Shows a book's problems as rows inside a plain LinearLayout rather than a ListView.
 * setBookLayout supplies the container, notifyDataSetChanged fills it with one getView row per
 * item, and changeView swaps a single row by index, so the container's children must stay in item
 * order. Tapping a row cycles its result and the check button toggles selection. A long press
 * opens a dialog whose buttons post a chosen result, or for one class ID an edited answer, to the
 * server. Every button carries its item position as a tag and routes back to this class's onClick.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.util.imageview.LoadProblemURLImage;

import java.util.ArrayList;

public class Problem_Book_ListAdapter_Mode_B extends BaseAdapter implements
        Problem_Book_ListAdapter, OnClickListener, OnLongClickListener {
    /**
     * Holds the caller's list itself; handlers change item state in place and rows are rebuilt
     * from it.
     */
    ArrayList<Problem_Book_ListItem> mItem;
    private Context mContext;
    private Activity mActivity;
    private int mBookMode;

    /* ViewManager */
    LinearLayout mContainer;

    private String mStudentID;
    private int mCorrectNumber;
    private PreferenceUser pref;

    private Dialog mModifyDialog;
    private Dialog mModifyAnswerDialog;
    LayoutInflater inflater;

    String OpenDateTime = "";
    String mBookCode = "";

    /**
     * Reads the book mode from preferences and keeps the revision flag for the image loader.
     * BookCode must parse as a decimal int, otherwise Integer.valueOf throws and the adapter is
     * not built.
     */
    public Problem_Book_ListAdapter_Mode_B(Activity activity, Context context,
                                           ArrayList<Problem_Book_ListItem> item, String StudentID, String BookCode, int isRevisioned) {
        super();

        mActivity = activity;
        mBookCode = BookCode;
        mContext = context;
        pref = new PreferenceUser(context);
        mBookMode = pref.getBookMode();
        mItem = item;
        mCorrectNumber = item.size();
        mStudentID = StudentID;
        mIsRevisioned = isRevisioned;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Codes of 5000000 and up switch getView to image-based answers (type 1): "5000123" gives
        // type 1, while "4999999" gives type 0.
        if(Integer.valueOf(mBookCode)>=5000000)
        {
            this.mIsBookType = 1;
        }else
        {
            this.mIsBookType = 0;
        }
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Problem_Book_ListItem getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passed unchanged to every LoadProblemURLImage.loader call in getView.
     */
    int mIsRevisioned = 0;
    private int mIsBookType = 0; // 1 when the book code is 5000000 or above

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = null;
        if (v == null) {
            view = inflater.inflate(R.layout.problem_book_item, null, false);

        } else {
            view = v;

        }


        // Position tags let the shared onClick find the item. The background gets a String tag and
        // the buttons an Integer, and both parse back through String.valueOf and then
        // Integer.valueOf.
        view.setTag(position);

        LinearLayout item_background = (LinearLayout) view
                .findViewById(R.id.book_item_backgrounda);

        item_background.setTag(String.valueOf(position));
        item_background.setOnClickListener(this);
        item_background.setOnLongClickListener(this);

        LinearLayout titleBar = (LinearLayout) view
                .findViewById(R.id.book_item_title_bar);
        LinearLayout item_problem_container = (LinearLayout) view
                .findViewById(R.id.book_item_problem_container);
        TextView book_item_page = (TextView) view
                .findViewById(R.id.book_item_page);
        TextView book_item_type = (TextView) view
                .findViewById(R.id.book_item_type);
        TextView book_item_correctrate = (TextView) view
                .findViewById(R.id.book_item_correctrate);
        TextView book_item_problem_number = (TextView) view
                .findViewById(R.id.book_item_problem_number);
        ImageView book_item_symbol = (ImageView) view
                .findViewById(R.id.book_item_symbol);
        ImageView book_item_check = (ImageView) view
                .findViewById(R.id.book_item_check);


        final ImageButton ProbCheckBtn = (ImageButton) view.findViewById(R.id.Problem_Book_Item_CheckBtn);
        ProbCheckBtn.setTag(position);
        ProbCheckBtn.setOnClickListener(this);

        final SimpleDraweeView imageViewAnswer = (SimpleDraweeView)view.findViewById(R.id.Problem_Book_Item_Answer_URL);

        Button mBtnExpandDetail = (Button) view.findViewById(R.id.Problem_Book_Item_Detail_Show_Button);
        final LinearLayout mDetailContainer = (LinearLayout) view.findViewById(R.id.Problem_Book_Item_Detail_Container);

        final SimpleDraweeView imageViewProblem = (SimpleDraweeView)view.findViewById(R.id.Problem_Book_Item_Problem_URL);
        final SimpleDraweeView imageViewSolve = (SimpleDraweeView)view.findViewById(R.id.Problem_Book_Item_Solve_URL);

        mBtnExpandDetail.setTag(position);
        mBtnExpandDetail.setOnClickListener(this);

        View line = (View) view.findViewById(R.id.book_item_line);

        View book_item_title_bar_margin = (View) view
                .findViewById(R.id.book_item_title_bar_margin);

        // The check mark follows the marking state that modifyProblem sets.
        if (mItem.get(position).getMarkingState()) {
            book_item_check.setVisibility(View.VISIBLE);
        } else {
            book_item_check.setVisibility(View.INVISIBLE);
        }
        if (mItem.get(position).isSelected()) {
            ProbCheckBtn.setImageResource(R.drawable.setting_only_check);
        } else {
            ProbCheckBtn.setImageBitmap(null);
        }

        book_item_problem_number.setText(mItem.get(position).getProblemLevel()); // 난이도 표시

        book_item_page.setText(String.valueOf(mItem.get(position)
                .getPageNumber()).concat("번")); // 페이지 번호 표시
        // Consecutive items with the same page title share one title bar: for titles A, A, B the
        // bar shows at positions 0 and 2 and is hidden at 1. Position 0 always shows it, which
        // also keeps the position - 1 lookup in range.
        if (position != 0
                && mItem.get(position).getPageTitle()
                .equals(mItem.get(position - 1).getPageTitle())) {

            titleBar.setVisibility(View.GONE);
            book_item_title_bar_margin.setVisibility(View.GONE);
        } else {

            titleBar.setVisibility(View.VISIBLE);
            book_item_title_bar_margin.setVisibility(View.VISIBLE);
            book_item_type.setText(mItem.get(position).getPageTitle()); // 교재 유형 표시
        }
        book_item_correctrate.setText("");


        // The result code picks the line color, background and symbol: 1 shows icon_o, -1 shows
        // icon_s, -2 and -3 both show icon_x in red, and 0 clears the symbol. Any other value
        // leaves whatever styling a reused view already had.
        if (mItem.get(position).getResult() == 0) {

            line.setBackgroundColor(Color.parseColor("#eeeeee"));
            item_background.setBackgroundColor(Color.parseColor("#ffffff"));
            book_item_symbol.setVisibility(View.VISIBLE);
            book_item_symbol.setImageBitmap(null);
        } else if (mItem.get(position).getResult() == 1) {

            line.setBackgroundColor(mContext.getResources().getColor(
                    R.color.icon_blue));
            item_background.setBackgroundColor(Color.parseColor("#e8f5ff"));
            book_item_symbol.setVisibility(View.VISIBLE);

            book_item_symbol.setBackgroundColor(Color.TRANSPARENT);
            book_item_symbol.setImageResource(R.drawable.icon_o);
        } else if (mItem.get(position).getResult() == -2) {

            line.setBackgroundColor(mContext.getResources().getColor(
                    R.color.icon_red));
            item_background.setBackgroundColor(Color.parseColor("#ffecec"));
            book_item_symbol.setVisibility(View.VISIBLE);
            book_item_symbol.setImageResource(R.drawable.icon_x);
        } else if (mItem.get(position).getResult() == -1) {
            line.setBackgroundColor(mContext.getResources().getColor(
                    R.color.icon_orange));
            item_background.setBackgroundColor(Color.parseColor("#fffcea"));
            book_item_symbol.setVisibility(View.VISIBLE);
            book_item_symbol.setImageResource(R.drawable.icon_s);
        } else if (mItem.get(position).getResult() == -3) {
            line.setBackgroundColor(mContext.getResources().getColor(
                    R.color.icon_red));
            item_background.setBackgroundColor(Color.parseColor("#ffecec"));
            book_item_symbol.setVisibility(View.VISIBLE);
            book_item_symbol.setImageResource(R.drawable.icon_x);
        }

        try {


            // Type 1 books show the answer as a loaded image, with the question and solution
            // images in an expandable section. Other books add the item's own view from getView(1)
            // to the problem container.
            if(mIsBookType==1)
            {
                mBtnExpandDetail.setVisibility(View.VISIBLE);

                imageViewAnswer.setVisibility(View.VISIBLE);
                Log.i(getClass().toString(),"Revisioned " + mIsRevisioned);
                LoadProblemURLImage.loader(imageViewAnswer, mItem.get(position).getAnswerData(),"a",mItem.get(position).getUnitCode(),4.0F,mIsRevisioned);
                item_problem_container.setVisibility(View.GONE);


                // The question and solution images load only while the detail is expanded;
                // collapsing just hides the container.
                if(mItem.get(position).isShowDetail() == true)
                {
                    mDetailContainer.setVisibility(View.VISIBLE);
                    mBtnExpandDetail.setText("문제 접기");

                    LoadProblemURLImage.loader(imageViewProblem, mItem.get(position).getAnswerData(),"q",mItem.get(position).getUnitCode(),4.0F,mIsRevisioned);
                    LoadProblemURLImage.loader(imageViewSolve, mItem.get(position).getAnswerData(),"s",mItem.get(position).getUnitCode(),4.0F,mIsRevisioned);
                }else
                {
                    mBtnExpandDetail.setText("문제 보기");
                    mDetailContainer.setVisibility(View.GONE);
                }





            } else {
                // Clearing first stops a reused row from holding the previous item's view
                // alongside the new one.
                item_problem_container.removeAllViews();
                mBtnExpandDetail.setVisibility(View.GONE);
                imageViewAnswer.setVisibility(View.GONE);
                item_problem_container.setVisibility(View.VISIBLE);
                item_problem_container
                        .addView(mItem.get(position).getView(1));
            }
        } catch (Exception e) {
            // A failure here is logged locally and reported through Post.errorLog with the item's
            // ID, book code, page, number and answer text. The row is still returned, possibly
            // only partly filled.
            e.printStackTrace();
            Log.e(getClass().toString(), "교재 정답 에러 : " + "\n문제ID -> "
                    + mItem.get(position).getID());
            new Post().errorLog(pref.getId(), e, "Book", "교재 정답 에러 발생 :"
                    + "\n문제ID -> " + mItem.get(position).getID() + "\n책 코드 -> "
                    + mItem.get(position).getBookNameCode() + "\n페이지 -> "
                    + mItem.get(position).getPage() + "\n페이지 번호 -> "
                    + mItem.get(position).getPageNumber() + "\n답안 Text -> "
                    + mItem.get(position).getAnswerData(), true);
        }

        return view;
    }


    @Override
    public void onClick(View v) {

        // Dispatches by view ID; each handled view carries its item position as a tag.
        switch (v.getId()) {
            case R.id.book_item_backgrounda:


                int ProblemPosition = Integer.valueOf(String.valueOf(v.getTag()));
                // Tapping cycles the result through changeResultEvent only while the item is
                // unmarked. Once modifyProblem marks it, taps do nothing until the result is reset
                // to 0.
                if (!mItem.get(ProblemPosition).getMarkingState()) {
                    mItem.get(ProblemPosition).changeResultEvent();
                    changeView(ProblemPosition);
                }
                break;

            case R.id.Problem_Book_Item_Detail_Show_Button:
                ProblemPosition = Integer.valueOf(String.valueOf(v.getTag()));

                boolean isShow = mItem.get(ProblemPosition).isShowDetail();
                mItem.get(ProblemPosition).setShowDetail(!isShow);
                // Toggling the detail rebuilds every row, not just this one through changeView.
                notifyDataSetChanged();

                break;

            case R.id.Problem_Book_Item_CheckBtn:
                ProblemPosition = Integer.valueOf(String.valueOf(v.getTag()));

                // The selection icon is updated on the button in place, without rebuilding the
                // row.
                mItem.get(ProblemPosition).setSelected(!mItem.get(ProblemPosition).isSelected());

                if (mItem.get(ProblemPosition).isSelected()) {
                    ((ImageButton) v).setImageResource(R.drawable.setting_only_check);
                } else
                    ((ImageButton) v).setImageBitmap(null);

                break;

            // Dialog buttons map to result codes: modified gives -1, right 1, wrong -2 and yet 0.
            case R.id.problem_book_modify_btn_modified:
                modifyProblem(Integer.valueOf(String.valueOf(v.getTag())), -1);
                break;
            case R.id.problem_book_modify_btn_right:
                modifyProblem(Integer.valueOf(String.valueOf(v.getTag())), 1);
                break;
            case R.id.problem_book_modify_btn_wrong:
                modifyProblem(Integer.valueOf(String.valueOf(v.getTag())), -2);
                break;

            case R.id.problem_book_modify_btn_yet:
                modifyProblem(Integer.valueOf(String.valueOf(v.getTag())), 0);
                break;
            case R.id.problem_book_modify_btn_answer:
                // pref.getClassID() == D0000
                // 일때만 보이도록
                showModifyAnswerDialog(Integer.valueOf(String.valueOf(v.getTag())));
                // mModifyDialog is already set because this button exists only inside that dialog;
                // dismissing it leaves only the answer editor open.
                if (mModifyDialog.isShowing()) {
                    mModifyDialog.dismiss();
                }
                break;
        }

    }

    /**
     * Replaces the child at position with a freshly built row. setBookLayout and a prior fill must
     * already have put one child per item into mContainer in item order, or removeViewAt throws.
     */
    @Override
    public void changeView(int position) {
        mContainer.removeViewAt(position);
        mContainer.addView(getView(position, null, null), position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the whole container from mItem. Exceptions, such as an unset mContainer, are
        // caught and ignored, so the base notification below still runs.
        try {
            mContainer.removeAllViews();
            for (int i = 0; i < getCount(); i++)
                mContainer.addView(getView(i, null, null));
        } catch (Exception e) {

        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setBookLayout(LinearLayout Layout) {
        mContainer = Layout;
    }

    /**
     * Applies one result to every unmarked item and rebuilds each changed row, while marked items
     * keep their result. Results are set only locally here, and no request is posted.
     */
    @Override
    public void setPageResultAll(int check) {
        for (int i = 0; i < getCount(); i++) {
            Problem_Book_ListItem item = mItem.get(i);
            if (!item.getMarkingState()) {
                item.setResult(check);
                changeView(i);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.book_item_backgrounda:
                showModifyDialog(Integer.valueOf(String.valueOf(v.getTag())));


                break;

        }

        // Returning true consumes the long press, so releasing the finger does not also
        // deliver onClick to the row.
        return true;
    }

    /**
     * Each long press creates a new Dialog that replaces mModifyDialog. The modified button is
     * always hidden, and the answer-edit button appears only when the stored class ID equals
     * D0000. Every button is tagged with the position and handled by onClick.
     */
    private void showModifyDialog(final int position) {
        mModifyDialog = new Dialog(mActivity);

        mModifyDialog.setTitle(mItem.get(position).getPageTitle().concat(" ")
                .concat(mItem.get(position).getPageNumber()).concat("번"));
        View modifyLayout = inflater.inflate(R.layout.problem_book_modify_dialog,
                null, false);
        ImageButton btnYet = (ImageButton) modifyLayout
                .findViewById(R.id.problem_book_modify_btn_yet);
        ImageButton btnRight = (ImageButton) modifyLayout
                .findViewById(R.id.problem_book_modify_btn_right);
        ImageButton btnWrong = (ImageButton) modifyLayout
                .findViewById(R.id.problem_book_modify_btn_wrong);
        ImageButton btnModified = (ImageButton) modifyLayout
                .findViewById(R.id.problem_book_modify_btn_modified);
        ImageButton btnEditAnswer = (ImageButton) modifyLayout
                .findViewById(R.id.problem_book_modify_btn_answer);
        btnModified.setVisibility(View.GONE);
        btnEditAnswer.setVisibility(View.GONE);



        // Any exception from reading the class ID is printed and leaves the edit button hidden.
        try {
            if (pref.getClassID().equals("D0000"))
                btnEditAnswer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnYet.setTag(position);
        btnRight.setTag(position);
        btnWrong.setTag(position);
        btnModified.setTag(position);
        btnEditAnswer.setTag(position);

        btnYet.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnWrong.setOnClickListener(this);
        btnModified.setOnClickListener(this);
        btnEditAnswer.setOnClickListener(this);

        mModifyDialog.setContentView(modifyLayout);
        mModifyDialog.show();

    }

    /**
     * Opens an editor prefilled with the current answer. Submitting posts the new and previous
     * answer together with the teacher ID and the current time.
     */
    private void showModifyAnswerDialog(final int position) {
        mModifyAnswerDialog = new Dialog(mActivity);

        mModifyAnswerDialog.setTitle(mItem.get(position).getPageTitle()
                .concat(" ").concat(mItem.get(position).getPageNumber())
                .concat("번"));
        View editLayout = inflater.inflate(
                R.layout.problem_book_modify_answer_dialog, null, false);
        final EditText editText = (EditText) editLayout
                .findViewById(R.id.problem_book_modify_editText);

        Button submitBtn = (Button) editLayout
                .findViewById(R.id.problem_book_modify_editSubmit);
        editText.setText(mItem.get(position).getAnswerData());
        submitBtn.setTag(position);
        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast needs the submit button's parent to be a LinearLayout, and the EditText
                // must lie inside it for the lookup to find it.
                LinearLayout parentLayout = (LinearLayout) v.getParent();
                final EditText modifyEdit = (EditText) parentLayout
                        .findViewById(R.id.problem_book_modify_editText);

                final int finalPosi = Integer.valueOf(String.valueOf(v.getTag()));
                Post post = new Post();
                post.put("ProblemID", mItem.get(finalPosi).getID());
                post.put("TeacherID", pref.getId());
                post.put("AnswerData", modifyEdit.getText().toString());
                post.put("OriginalAnswerData", mItem.get(finalPosi).getAnswerData());
                post.put("DateTime", DateCalculate.getCurrentTime());

                post.post("Teacher/Study/Book/Modify_Book_AnswerData.php", new PostHanddler() {

                    @Override
                    protected void onPostExecute(String result) {
                        Log.w(getClass().toString(), result);
                        // Only a Success reply updates the answer, rebuilds the item's problem
                        // view with makeProblemItem and redraws the row. Fail shows a toast, any
                        // other reply changes nothing, and the dialog closes on every reply.
                        if (result.equals("Success")) {
                            Toast.makeText(mContext, "성공적으로 변경되었습니다.",
                                    Toast.LENGTH_SHORT).show();
                            mItem.get(finalPosi).setAnswerData(
                                    modifyEdit.getText().toString());
                            mItem.get(finalPosi).makeProblemItem();
                            changeView(finalPosi);
                        } else if (result.equals("Fail")) {
                            Toast.makeText(mContext, "정답 변경 실패",
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (mModifyAnswerDialog.isShowing()) {
                            mModifyAnswerDialog.dismiss();
                        }

                    }
                });
            }

        });

        mModifyAnswerDialog.setContentView(editLayout);
        mModifyAnswerDialog.show();

    }

    /**
     * Posts the chosen result with the item's book, page and pattern codes. It then updates the
     * item without waiting for the reply, whose handler is empty, so local state changes even if
     * the request fails.
     */
    private void modifyProblem(final int position, final int result) {
        Post post = new Post();
        post.put("ProblemID", mItem.get(position).getID());
        post.put("StudentID", mStudentID);
        post.put("Result", result);

        post.put("BookCode", mItem.get(position).getBookNameCode());
        post.put("Page", mItem.get(position).getPage());
        post.put("PatternCode", mItem.get(position).getUnitCode());

        post.put("DateTime", DateCalculate.getCurrentTime());
        post.post("Teacher/Study/Book/Modify_BookData.php", new PostHanddler() {
            @Override
            protected void onPostExecute(String result) {
            }
        });
        mItem.get(position).setResult(result);

        // Result 0 unmarks the item, so row taps and setPageResultAll affect it again; any other
        // result marks it and locks them out. The modify state is cleared in both cases.
        if (result == 0) {
            mItem.get(position).setMarkingState(false);
            mItem.get(position).setModifyState(false);
        } else {
            mItem.get(position).setMarkingState(true);
            mItem.get(position).setModifyState(false);
        }
        changeView(position);
        // Only dialog buttons call this method, so mModifyDialog is set by the time it runs.
        if (mModifyDialog.isShowing()) {
            mModifyDialog.dismiss();
        }
    }

    /**
     * Always reports mode 0, and setMode below does nothing, so the mode cannot change.
     */
    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void setMode(int mode) {

    }

}

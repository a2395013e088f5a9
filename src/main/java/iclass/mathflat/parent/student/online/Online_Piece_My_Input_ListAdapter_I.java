/*
 * Renders each problem of a piece as a single-choice answer row with five choice buttons, records
 * the learner's choice, and grades and submits the whole set. getView builds or rebinds a row from
 * mItem, restores a stored answer through updateSelection and colours the row by result through
 * setContainerColor. Clicks come back to onClick, which either updates the choice or toggles the
 * problem image through showDetail. Rows live as direct children of
 * OnlineStudy_Piece_My_Input_ListView in item order, and setPageResultAll and changeView rely on
 * that order. finalScoring grades every answered item against its answer data, posts all items
 * with the score and returns the score.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.imageview.LoadProblemURLImage;
import iclass.mathflat.parent.student.util.imageview.MathFLATImageController;

import java.util.ArrayList;

public class Online_Piece_My_Input_ListAdapter_I extends Online_Piece_My_Input_ListAdapter {
    /**
     * Button ids for choices 1 to 5 in order, so choice n maps to index n - 1 in updateSelection.
     */
    int[] mSelectionResourceID = new int[]{
            R.id.problem_item_single_1,
            R.id.problem_item_single_2,
            R.id.problem_item_single_3,
            R.id.problem_item_single_4,
            R.id.problem_item_single_5,
    };

    public Online_Piece_My_Input_ListAdapter_I(Activity mActivity, Online_Piece_My_Input mMyInput, LinearLayout OnlineStudy_Piece_My_Input_ListView, ArrayList<Online_GetProblem_ListItem> item, String mStudentID, int Revision) {
        super(mActivity, mMyInput, OnlineStudy_Piece_My_Input_ListView, item, mStudentID, Revision);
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
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final Online_GetProblem_ListItem item = (Online_GetProblem_ListItem) getItem(position);

        // A fresh row is inflated unless a recycled row is passed in and its id passes this check;
        // changeView always passes null, so it always gets a newly inflated row.
        if (v == null || v.getId() != R.layout.online_piece_answer_item_type_single) {
            v = inflater.inflate(R.layout.online_piece_answer_item_type_single, parent, false);
        }

        LinearLayout container = (LinearLayout) v.findViewById(R.id.Online_Answer_Item_backgrounda);
        // The row container gets the position as a String tag, while the choice buttons get it as
        // an Integer; onClick reads both through String.valueOf before parsing.
        container.setTag(String.valueOf(position));

        LinearLayout mProblemItemContainer = (LinearLayout) v.findViewById(R.id.problem_item_single_container);
        // When an item has a non-zero result and the original state is 1 or lower, the choice
        // buttons are hidden; INVISIBLE keeps their space, so the row height does not change.
        if (mMyInput.mOriginalState <= 1 && mItem.get(position).getResult() != 0) {
            mProblemItemContainer.setVisibility(View.INVISIBLE);
        } else {
            mProblemItemContainer.setVisibility(View.VISIBLE);
        }

        container.setOnClickListener(this);
        container.setOnLongClickListener(this);
        LinearLayout titleContainer = (LinearLayout) v.findViewById(R.id.Online_Answer_Item_title_bar);

        TextView pageView = (TextView) v.findViewById(R.id.Online_Answer_Item_page);
        TextView type_ = (TextView) v.findViewById(R.id.Online_Answer_Item_type);
        TextView correctRate_ = (TextView) v.findViewById(R.id.Online_Answer_Item_correctrate);
        TextView problemNumber_ = (TextView) v.findViewById(R.id.Online_Answer_Item_problem_number);
        TextView answer_ = (TextView) v.findViewById(R.id.Online_Answer_Item_student_answer);
        View line = (View) v.findViewById(R.id.Online_Answer_Item_line);

        View titleMargin = (View) v.findViewById(R.id.Online_Answer_Item_title_bar_margin);

        Button letterBtn1 = (Button) v.findViewById(R.id.problem_item_single_1);
        Button letterBtn2 = (Button) v.findViewById(R.id.problem_item_single_2);
        Button letterBtn3 = (Button) v.findViewById(R.id.problem_item_single_3);
        Button letterBtn4 = (Button) v.findViewById(R.id.problem_item_single_4);
        Button letterBtn5 = (Button) v.findViewById(R.id.problem_item_single_5);

        letterBtn1.setTag(position);
        letterBtn2.setTag(position);
        letterBtn3.setTag(position);
        letterBtn4.setTag(position);
        letterBtn5.setTag(position);

        letterBtn1.setOnClickListener(this);
        letterBtn2.setOnClickListener(this);
        letterBtn3.setOnClickListener(this);
        letterBtn4.setOnClickListener(this);
        letterBtn5.setOnClickListener(this);

        final Button showDetailBtn = (Button) v.findViewById(R.id.Online_Answer_Item_Detail_Show_Button);
        showDetailBtn.setOnClickListener(this);
        showDetailBtn.setTag(String.valueOf(position));

        answer_.setVisibility(View.GONE);
        final LinearLayout deatilContainer = (LinearLayout) v.findViewById(R.id.Online_Answer_Item_Detail_Container);
        final SimpleDraweeView problem_image = (SimpleDraweeView) v.findViewById(R.id.Online_Answer_Item_Problem_URL);

        problemNumber_.setText(mItem.get(position).getProblemLevel());
        pageView.setText(String.valueOf(mItem.get(position).getProblemNum()) + "번");
        titleContainer.setVisibility(View.GONE);

        titleMargin.setVisibility(View.GONE);

        // Only graded items restore the stored answer. A null or non-numeric answer fails in the
        // parse, and a number outside 1 to 5 fails in updateSelection's array lookup; both are
        // caught here, and the buttons keep whatever styles the inflated or recycled row had.
        if (mItem.get(position).getResult() != 0) {
            try {
            Log.i(getClass().toString(), "# 세팅 " + position + ": " + mItem.get(position).getUserAnswer() + "  -> " + mItem.get(position).getAnswerData());
            // The parent of the first choice button is the search root, so all five buttons must
            // share that parent; updateSelection also writes the same value back into the item.
            updateSelection((View) letterBtn1.getParent(), position, Integer.valueOf(mItem.get(position).getUserAnswer()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Colours are applied on every bind so that a recycled row does not keep the previous
        // item's colours for results 0, 1, -1, -2 and -3.
        setContainerColor(container, mItem.get(position).getResult());

        // The problem path gets "/d" inserted after each "/math_problems" and "q.png" appended;
        // this address is used only in preview mode.
        final String putURL = InitSet.host("https://cdn.example/problems") + mItem.get(position).getProblemURL().replace("/math_problems", "/math_problems/d") + "q.png";

        // Preview mode loads the image directly through Fresco; otherwise LoadProblemURLImage
        // builds the request from the raw problem URL, unit code, resize ratio and revision.
        if (mMyInput.mIsPreview) {
            if (mItem.get(position).isShowDetail()) {

                float sizeMultiply;
                // The image scale factor is 1.4 at 160 dpi and 2.1 at any other density.
                if (mDpi == 160) {
                    sizeMultiply = 1.4f;
                } else {
                    sizeMultiply = 2.1f;
                }
                deatilContainer.setVisibility(View.VISIBLE);
                showDetailBtn.setText("문제 접기");
                MathFLATImageController mathFLATImageController = new MathFLATImageController(problem_image, sizeMultiply);
                Uri uri = Uri.parse(putURL);
                // Passing the old controller lets Fresco reuse it when the row is rebound.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(problem_image.getController())
                        .setControllerListener(mathFLATImageController)
                        .setUri(uri)
                        .build();
                problem_image.setController(controller);
            } else {
                showDetailBtn.setText("문제 보기");
                deatilContainer.setVisibility(View.GONE);
            }
        } else {
            if (mItem.get(position).isShowDetail()) {
                deatilContainer.setVisibility(View.VISIBLE);
                showDetailBtn.setText("문제 접기");
                LoadProblemURLImage.loader(problem_image, mItem.get(position).getProblemURL(), "q", mItem.get(position).getUnitCode(),  mResizeRatio, this.Revision);
            } else {
                showDetailBtn.setText("문제 보기");
                deatilContainer.setVisibility(View.GONE);
            }
        }

        return v;

    }

    /**
     * Stores selNum as the item's answer string, resets all five buttons to the white unselected
     * style, then highlights button selNum - 1 in blue. v must contain all five buttons, and
     * selNum must be between 1 and 5.
     */
    private void updateSelection(View v, int position, int selNum) {
        mItem.get(position).setUserAnswer(String.valueOf(selNum));
        for (int i = 0; i < 5; i++) {
            Button letter = (Button) v.findViewById(mSelectionResourceID[i]);
            letter.setBackgroundResource(R.drawable.button_response_white_edge);
            letter.setTextColor(Color.parseColor("#666666"));
        }
            Button letter = (Button) v.findViewById(mSelectionResourceID[selNum - 1]);
            letter.setBackgroundResource(R.drawable.button_response_blue);
            letter.setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onClick(View v) {
        // Both String and Integer tags parse to the position; a click on the row container matches
        // no case and does nothing more.
        int position = Integer.valueOf(String.valueOf(v.getTag()));
        switch (v.getId()) {

            case R.id.Online_Answer_Item_Detail_Show_Button: // 문제보기

                // The flag is flipped first because showDetail reads it to decide whether to open
                // or close the detail area.
                mItem.get(position).setShowDetail(!mItem.get(position).isShowDetail());
                // Walks three levels up from the button to the view that holds the detail
                // container, so this depends on how the single-choice row layout is nested.
                LinearLayout view = (LinearLayout) v.getParent();
                ViewParent view2 = view.getParent();
                LinearLayout view3 = (LinearLayout) view2.getParent();
                view3 = (LinearLayout) view3.findViewById(R.id.Online_Answer_Item_Detail_Container);

                // showDetail always loads through LoadProblemURLImage, including in preview mode,
                // unlike getView.
                showDetail(view3, mItem.get(position));
                break;

            // Each choice button passes its own parent, which holds all five buttons, together
            // with its 1-based choice number.
            case R.id.problem_item_single_1:
                updateSelection((View) v.getParent(), position, 1);
                break;
            case R.id.problem_item_single_2:
                updateSelection((View) v.getParent(), position, 2);
                break;
            case R.id.problem_item_single_3:
                updateSelection((View) v.getParent(), position, 3);
                break;
            case R.id.problem_item_single_4:
                updateSelection((View) v.getParent(), position, 4);
                break;
            case R.id.problem_item_single_5:
                updateSelection((View) v.getParent(), position, 5);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    /* 현재 미채점 상태인 객체에 한해 채점결과를 set해주는 메소드*/
    public void setPageResultAll(int result) {
        // Only items that are not yet marked take the given result. Child i of the list view is
        // treated as item i's row, so rows must stay in item order.
        for (int i = 0; i < getCount(); i++) {
            Online_GetProblem_ListItem item = (Online_GetProblem_ListItem) getItem(i);

            if (!item.getMarkingState()) {
                item.setResult(result);
                View view = OnlineStudy_Piece_My_Input_ListView.getChildAt(i);
                view = view.findViewById(R.id.Online_Answer_Item_backgrounda);
                setContainerColor((LinearLayout) view, mItem.get(i).getResult());
                }
        }
    }

    @Override
    /* 마지막 채점을 할때 호출되는 메소드. result post를 생성해주므로.. 꼭 호출해줘야함*/
    public int finalScoring(int PieceID, final String Source, int ORIGINAL_STATE, int mIntentState) {

        String mSource = Source;
        // "Pattern" is sent as "Pattern_Input"; every other source is sent unchanged.
        if (mSource.equals("Pattern")) {
            mSource = Source.concat("_Input");
        }
        // 유닛코드가 1000 미만인 문제가 있으면 채점하지 않음
        for (int i = 0; i < mItem.size(); i++) {
            // One item with a unit code below 1000 makes the method return -1 before any grading
            // or post, and every result stays as it was.
            if (mItem.get(i).getUnitCode() < 1000) {
                Log.i(getClass().toString(), "리턴00");
                return -1;
            }
        }

        // 채점
        for (int i = 0; i < mItem.size(); i++) {
            // Unanswered items keep whatever result they already had. Answered items become 1 on
            // an exact string match with the answer data and -2 otherwise, so "3" matches only
            // "3".
            if (mItem.get(i).getUserAnswer() != null) {
                if (mItem.get(i).getAnswerData().equals(mItem.get(i).getUserAnswer())) {
                    mItem.get(i).setResult(1);
                } else {
                    mItem.get(i).setResult(-2);
                }
            }
        }
        Post mPost = new Post();

        int correctNumber = 0;
        int itemNumber = 0;

        mPost.put("SECURE_CODE", "I");

        mPost.put("Source", mSource);
        mPost.put("studentID", mStudentID);
        mPost.put("PieceID", PieceID);
        mPost.put("OriginalState", ORIGINAL_STATE);
        mPost.put("State", mIntentState);
        mPost.put("Time", -1);
        mPost.put("dateTime", DateCalculate.getCurrentTime());

        // itemNumber ends equal to getCount(). Each item's values go under the same []-suffixed
        // keys in item order, so the arrays line up by index.
        for (int i = 0; i < getCount(); i++) {
                itemNumber++;
                if (mItem.get(i).getResult() == 1) {
                    correctNumber++;
                }
            mPost.put("problemNum[]", mItem.get(i).getProblemNum());
            mPost.put("problemID[]", mItem.get(i).getID());
            mPost.put("unitCode[]", mItem.get(i).getUnitCode());
            Log.i(getClass().toString(), "추가 유닛코드 : " + i + "  " + mItem.get(i).getResult() + "  " + mItem.get(i).getAnswerData() + "  " + mItem.get(i).getUnitCode());

            String answer = mItem.get(i).getUserAnswer();
            if (answer == null) {
                // A missing answer is sent as an empty string rather than left out, which keeps
                // userAnswer[] the same length as the other arrays.
                answer = "";
            }
            mPost.put("userAnswer[]", answer);
            mPost.put("result[]", String.valueOf(mItem.get(i).getResult()));
        }

        // The score is an integer percentage truncated toward zero: 7 correct out of 9 gives 700 /
        // 9 = 77. itemNumber is the divisor, so the list must hold at least one item.
        int scoring = correctNumber * 100 / itemNumber;
        mPost.put("score", scoring);
        mPost.put("correctNumber", correctNumber);
        mPost.put("itemNumber", itemNumber);

        Log.i(getClass().toString(), "# source : " + mSource +
                "\n# score : " + scoring +
                "\n# correctNumber : " + correctNumber +
                "\n# itemNumber : " + itemNumber +
                "\n# originalState : " + ORIGINAL_STATE +
                "\n# completeState : " + mIntentState);

        // The reply is only logged; the returned score is computed locally and does not wait for
        // the server.
        mPost.post("Study/Final_Scoring.php", new PostHanddler() {
            @Override
            protected void onPostExecute(String result) {
                Log.i(getClass().toString(), result);
            }
        });

        return scoring;
    }

    /**
     * The line view is looked up through the container's parent. Result 0 gives a grey line on
     * white, 1 gives blue, -2 and -3 give red, and -1 gives orange; any other value leaves both
     * colours as they were.
     */
    private void setContainerColor(LinearLayout v, int result) {
        LinearLayout temp = (LinearLayout) v.getParent();
        View line = temp.findViewById(R.id.Online_Answer_Item_line);
        if (result == 0) {
            line.setBackgroundColor(Color.parseColor("#eeeeee"));
            v.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (result == 1) {
            line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_blue));
            v.setBackgroundColor(Color.parseColor("#e8f5ff"));
        } else if (result == -2) {
            line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_red));
            v.setBackgroundColor(Color.parseColor("#ffecec"));
        } else if (result == -1) {
            line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_orange));
            v.setBackgroundColor(Color.parseColor("#fffcea"));
        } else if (result == -3) {
            line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_red));
            v.setBackgroundColor(Color.parseColor("#ffecec"));
        }
    }

    /**
     * deatilContainer's parent must hold both the toggle button and the image view. When the
     * item's flag is set, the container is shown and the image is requested; otherwise the
     * container is hidden and the image is left as loaded.
     */
    private void showDetail(final LinearLayout deatilContainer, final Online_GetProblem_ListItem item) {
        Log.i(getClass().toString(), "디테일 클릭1");
        LinearLayout container = (LinearLayout) deatilContainer.getParent();
        final Button showDetailBtn = (Button) container.findViewById(R.id.Online_Answer_Item_Detail_Show_Button);
        final SimpleDraweeView problem_image = (SimpleDraweeView) container.findViewById(R.id.Online_Answer_Item_Problem_URL);
        final String temp = item.getProblemURL();
        final int unitCode = item.getUnitCode();

        if (item.isShowDetail()) {

            deatilContainer.setVisibility(View.VISIBLE);
            showDetailBtn.setText("문제 접기");
            LoadProblemURLImage.loader(problem_image, temp, "q", unitCode, mResizeRatio, this.Revision);

        } else {

            showDetailBtn.setText("문제 보기");
            deatilContainer.setVisibility(View.GONE);
            Log.i(getClass().toString(), "디테일 클릭3");

        }
    }

    @Override
    public void changeView(int position) {
        // Rebuilds one row in place: the old child is removed and a newly inflated row is inserted
        // at the same index, which keeps the child order aligned with mItem. getView receives a
        // null parent, so the row is inflated without a parent's layout params.
        OnlineStudy_Piece_My_Input_ListView.removeViewAt(position);
        OnlineStudy_Piece_My_Input_ListView.addView(getView(position, null, null), position);
    }

}

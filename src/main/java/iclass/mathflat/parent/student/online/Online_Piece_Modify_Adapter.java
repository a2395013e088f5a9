/*
 * Builds and edits the rows of a problem set being modified directly inside a LinearLayout, one
 * row per Problem_Online_ListItem in the shared list. getView inflates a row, fills its labels and
 * three problem images, and tags each button with the row's index. onClick reads that tag to move
 * a row up or down, remove it, or open the similar-problem screen. Moves, removals and additions
 * change the list and the container's children together, so child i must show item i and carry tag
 * i. After each move or removal the activity's info adapter is notified.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_ListItem;

import java.util.ArrayList;
import java.util.Collections;

public class Online_Piece_Modify_Adapter extends BaseAdapter implements View.OnClickListener{
    private final Online_Piece_Modify mModify;
    private final Context mContext;
    /**
     * Same list object the activity holds as mOnlineItem, so edits made here are also what the
     * info page counts.
     */
    private final ArrayList<Problem_Online_ListItem> mItem;
    /**
     * One of the three PROBLEM_DISPLAY_MODE_* values. getView reads it for new rows, and
     * changeProblemDisplayMode applies it to rows already shown.
     */
    private int mSolveDisplayMode;
    /**
     * Parent of the rendered rows. Its child indices are kept equal to positions in mItem.
     */
    LinearLayout mContainer;
    LayoutInflater inflater;
    boolean mRenewView = false;

    public static final int PROBLEM_DISPLAY_MODE_ONLY_QUESTION = 0;
    public static final int PROBLEM_DISPLAY_MODE_WITH_ANSWER = 1;
    public static final int PROBLEM_DISPLAY_MODE_WITH_ANSWER_AND_SOLUTION = 2;

    static final int R_BG_CORRECT = R.drawable.box_basic_white;
    static final int R_BG_WRONG = R.drawable.box_basic_white;
    static final int COLOR_CORRECT = Color.parseColor("#3a87ad");
    static final int COLOR_WRONG = Color.parseColor("#b94a48");

    public String mSource;

    public Online_Piece_Modify_Adapter(Context context, ArrayList<Problem_Online_ListItem> item, Online_Piece_Modify modify, LinearLayout container) {
        mContext = context;
        mItem = item;
        mSolveDisplayMode = PROBLEM_DISPLAY_MODE_ONLY_QUESTION;
        mModify = modify;
        mContainer = container;
    }
    /**
     * Replaces the container that the row operations act on. Rows already built are not moved to
     * it.
     */
    public void setProblemListView(LinearLayout layout){
        this.mContainer=layout;
    }
    @Override
    public int getCount() {
        return mItem.size();//item의 개수
    }

    @Override
    public long getItemId(int position) {
        return position;//식별자 = 번지
    }

    @Override
    public Problem_Online_ListItem getItem(int position) {
        return mItem.get(position);//position번째 위치한 item 리턴
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final Problem_Online_ListItem item;
        final LinearLayout itemLayout;
        final LinearLayout itemContainer, pictureContainer;

        final TextView patternView, numberView, levelView, typeView;
        final ProblemImageView problemPicture, problemPicture2, problemPicture3;
        final ImageButton up, down;
        final Button remove, similarProblem;

        if (v== null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.online_study_piece_modify_item, parent, false);
        }

        item = getItem(position);
        itemLayout = (LinearLayout) v.findViewById(R.id.online_itemLayout);
        itemContainer = (LinearLayout) v.findViewById(R.id.online_item_container);
        pictureContainer = (LinearLayout) v.findViewById(R.id.online_item_problem_picture_container);

        patternView = (TextView) v.findViewById(R.id.online_item_pattern);
        numberView = (TextView) v.findViewById(R.id.online_item_number);

        problemPicture = (ProblemImageView) v.findViewById(R.id.online_item_problem_picture);
        problemPicture2 = (ProblemImageView) v.findViewById(R.id.online_item_problem_picture2);
        problemPicture3 = (ProblemImageView) v.findViewById(R.id.online_item_problem_picture3);

        levelView = (TextView) v.findViewById(R.id.online_item_level);
        typeView = (TextView) v.findViewById(R.id.online_item_type);

        up = (ImageButton) v.findViewById(R.id.online_modify_item_button_up);
        down = (ImageButton) v.findViewById(R.id.online_modify_item_button_down);
        similarProblem = (Button) v.findViewById(R.id.online_modify_item_similar);
        remove = (Button) v.findViewById(R.id.online_modify_item_remove);

        // Tags all four buttons with this position so onClick can find the item. The tag must be
        // refreshed whenever the row's index changes.
        setTag(v,position);
        up.setOnClickListener(this);
        down.setOnClickListener(this);
        similarProblem.setOnClickListener(this);
        remove.setOnClickListener(this);

        /**
         * item에 데이터 설정
         * 문제 번호, 유창형(유형), 난이도
         */

        patternView.setText(item.getUnitName());
        numberView.setText(String.valueOf(item.getProblemNum()));
        levelView.setText(String.valueOf(item.getProblemLevel()));
        typeView.setText(item.getProblemType());

        // The three images share one base URL, made from InitSet.host plus the item's problem
        // path, and differ only in the file suffix. q.png always shows, a.png goes to
        // problemPicture3 and s.png goes to problemPicture2.
        problemPicture.setImageProblemUrl(InitSet.host("http://203.0.113.1").concat(item.getProblemURL()).concat("q.png"));
        problemPicture3.setImageProblemUrl(InitSet.host("http://203.0.113.1").concat(item.getProblemURL()).concat("a.png"));
        problemPicture2.setImageProblemUrl(InitSet.host("http://203.0.113.1").concat(item.getProblemURL()).concat("s.png"));


        // Mode 0 hides both extra images, mode 1 shows only problemPicture3, and mode 2 shows
        // both. Any other value leaves visibility as inflated, or as left on a reused view.
        if(mSolveDisplayMode == PROBLEM_DISPLAY_MODE_ONLY_QUESTION){
            problemPicture3.setVisibility(View.GONE);
            problemPicture2.setVisibility(View.GONE);
        }else if(mSolveDisplayMode == PROBLEM_DISPLAY_MODE_WITH_ANSWER){
            problemPicture3.setVisibility(View.VISIBLE);
            problemPicture2.setVisibility(View.GONE);
        }else if(mSolveDisplayMode == PROBLEM_DISPLAY_MODE_WITH_ANSWER_AND_SOLUTION){
            problemPicture3.setVisibility(View.VISIBLE);
            problemPicture2.setVisibility(View.VISIBLE);
        }

        return v;
    }
    /**
     * Applies the mode to rows already in mContainer, which getView alone would not reach. It
     * assumes a child exists at index i for each of the getCount() items.
     */
    public void changeProblemDisplayMode(int mode){
        mSolveDisplayMode = mode;
        ProblemImageView problemPicture2, problemPicture3;
        View v;
        for(int i=0; i<getCount(); i++){
            v = mContainer.getChildAt(i);
            problemPicture2 = (ProblemImageView) v.findViewById(R.id.online_item_problem_picture2);
            problemPicture3 = (ProblemImageView) v.findViewById(R.id.online_item_problem_picture3);

            if(mSolveDisplayMode == PROBLEM_DISPLAY_MODE_ONLY_QUESTION){
                problemPicture3.setVisibility(View.GONE);
                problemPicture2.setVisibility(View.GONE);
            }else if(mSolveDisplayMode == PROBLEM_DISPLAY_MODE_WITH_ANSWER){
                problemPicture3.setVisibility(View.VISIBLE);
                problemPicture2.setVisibility(View.GONE);
            }else if(mSolveDisplayMode == PROBLEM_DISPLAY_MODE_WITH_ANSWER_AND_SOLUTION){
                problemPicture3.setVisibility(View.VISIBLE);
                problemPicture2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Tags are Integers set by setTag, and converting through String turns the Object tag back
        // into the row index.
        int position = Integer.valueOf(String.valueOf(v.getTag()));
        switch (v.getId()){
            case R.id.online_modify_item_button_down:
                // Moving down from index p swaps items p and p+1 via swapPosition(p+1). The last
                // row cannot move down, so a toast is shown instead.
                if (position < mItem.size()-1)
                    mModify.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        swapPosition(position+1);

                    }
                });
                else{
                    Toast.makeText(mContext ,  "제일 아래에 위치한 문제입니다.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.online_modify_item_button_up:
                // Moving up from p swaps p and p-1 via swapPosition(p). Row 0 shows a toast
                // instead.
                if (position > 0)
                    mModify.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            swapPosition(position);

                        }
                    });
                else{
                    Toast.makeText(mContext ,  "제일 위에 위치한 문제입니다.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.online_modify_item_similar:
                // Switches the activity to tab 1 and starts the similar-problem screen with
                // request code 111. It passes the row index, the list size and the row's unit code
                // as a string.
                mModify.tabHost.setCurrentTab(1);
                Intent intent = new Intent(mContext, Online_Piece_Modify_Similar.class);
                intent.putExtra("Position", position);
                intent.putExtra("ProblemTotal", mItem.size());
                intent.putExtra("PatternCode", String.valueOf(mItem.get(position).getUnitCode()));
                intent.setFlags(0);
                mModify.startActivityForResult(intent, 111);

                break;
            case R.id.online_modify_item_remove:

                mModify.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The item and its row are removed at the same index, so child i still
                        // matches item i.
                        mItem.remove(position);
                        mContainer.removeViewAt(position);
                        // Every later row has shifted up by one, so its button tags and displayed
                        // number are rewritten. For example, removing index 1 of 4 gives old rows
                        // 2 and 3 indices 1 and 2, shown as numbers 2 and 3.
                        for(int i =position; i< mItem.size(); i++){
                            View v = mContainer.getChildAt(i);
                            setTag(v, i);
                            TextView num = (TextView) v.findViewById(R.id.online_item_number);
                            num.setText(String.valueOf(i+1));

                            mItem.get(i).setProblemNum(i+1);

                        }
                        mModify.notifyChangeInfoAdapter();
                    }
                });

                break;

        }
    }
    /**
     * Swaps items position-1 and position, gives them 1-based problem numbers position and
     * position+1, and rebuilds both rows; requires 1 <= position < size. Example: with list A,B,C,
     * pressing down on A calls swapPosition(1), giving B,A,C with B numbered 1 and A numbered 2.
     */
    private void swapPosition(int position){

        Log.i(getClass().toString(), String.valueOf(position));
        Collections.swap(mItem, position, position-1);
        mItem.get(position).setProblemNum(position+1);
        mItem.get(position-1).setProblemNum(position);

        // The higher index is removed first so that position-1 still points at the other row.
        // Removing in the reverse order would take out the wrong child.
        mContainer.removeViewAt(position);
        mContainer.removeViewAt(position-1);

        // Rows are re-inserted lowest index first so each lands in its own slot. getView also
        // re-tags them with their new positions.
        mContainer.addView(getView(position-1, null, null), position-1);
        mContainer.addView(getView(position, null, null), position);

        mModify.notifyChangeInfoAdapter();

    }
    /**
     * Expects the new item to already be in mItem at position, since getView reads it from there.
     * Inserts its row, then renumbers and re-tags it and every row after it, because all their
     * indices grew by one.
     */
    public void addProblem(int position){


        mContainer.addView(getView(position, null, null), position);

        for(int i=position; i<mContainer.getChildCount(); i++){
            Problem_Online_ListItem item = mItem.get(i);
            item.setProblemNum(i+1);
            View v= mContainer.getChildAt(i);
            TextView numberView;
            numberView = (TextView) v.findViewById(R.id.online_item_number);
            numberView.setText(String.valueOf(i+1));
            setTag(v,i);
        }

    }
    /**
     * Rebuilds the row at position from the item now stored there, for an item replaced in place.
     * Numbering and the other rows are unchanged.
     */
    public void exchangeProblem(int position){
        mContainer.removeViewAt(position);
        mContainer.addView(getView(position, null, null), position);
    }
    /**
     * Looks up the four buttons in a row and gives each the same Integer position tag, which
     * onClick reads back.
     */
    private void setTag(View v, int position){

        ImageButton up, down;
        Button remove, similarProblem;
        up = (ImageButton) v.findViewById(R.id.online_modify_item_button_up);
        down = (ImageButton) v.findViewById(R.id.online_modify_item_button_down);
        similarProblem = (Button) v.findViewById(R.id.online_modify_item_similar);
        remove = (Button) v.findViewById(R.id.online_modify_item_remove);


        up.setTag(position);
        down.setTag(position);
        similarProblem.setTag(position);
        remove.setTag(position);
    }



}

/*
 * Binds the similar-problem list for Online_Piece_Modify_Similar. Each row reuses the piece-modify
 * item layout. getView fills in the unit, number, level, type and question image, and tags both
 * action buttons with the row position. The adapter is its own click listener. onClick reads that
 * tag and calls the activity's addItem or exchangeItem, passing the stored original slot position
 * along.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_ListItem;

import java.util.ArrayList;

public class Online_Piece_Modify_Similar_Adapter extends BaseAdapter implements View.OnClickListener {

    public final static int PROBLEM_DISPLAY_MODE_ONLY_QUESTION = 0;
    public final static int PROBLEM_DISPLAY_MODE_WITH_ANSWER = 1;
    public final static int PROBLEM_DISPLAY_MODE_WITH_ANSWER_AND_SOLUTION = 2;

    boolean mRenewView = false;

    private final Context mContext;
    private final ArrayList<Problem_Online_ListItem> mItem;
    LayoutInflater inflater;
    Online_Piece_Modify_Similar mActivity;

    public String mSource;

    /**
     * The slot position of the problem being replaced. It is never changed here and is forwarded
     * on each click.
     */
    private final int oldItemPosition;

    int mProblemTotalSize;

    public Online_Piece_Modify_Similar_Adapter(Context c, ArrayList<Problem_Online_ListItem> item, Online_Piece_Modify_Similar activity, int mOldItemPosition, int problemTotal) {
        mContext = c;
        // Stored by reference, not copied, so positions used here match the activity's
        // mOnlineItem.
        mItem = item;
        mActivity = activity;
        oldItemPosition = mOldItemPosition;
        mProblemTotalSize = problemTotal;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Problem_Online_ListItem getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions; there is no stable id per problem.
        return position;
    }

    @Override
    public View getView(int position, View mconvertView, ViewGroup parent) {
        Log.w(getClass().toString(),"유사 문제 뷰");
        View convertView = mconvertView;

        // Rows are inflated only when the list offers no recycled view; otherwise the old row is
        // rebound below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.online_study_piece_modify_item, parent, false);
        }

        Problem_Online_ListItem item = getItem(position);

        LinearLayout Problem_View_ItemLayout = (LinearLayout) convertView.findViewById(R.id.online_itemLayout);
        LinearLayout Problem_View_Container = (LinearLayout) convertView.findViewById(R.id.online_item_container);
        LinearLayout Problem_View_ProblemPictureContainer = (LinearLayout) convertView.findViewById(R.id.online_item_problem_picture_container);
        TextView Problem_View_Pattern = (TextView) convertView.findViewById(R.id.online_item_pattern);
        TextView Problem_View_ProblemNumber = (TextView) convertView.findViewById(R.id.online_item_number);
        ProblemImageView Problem_View_ProblemPicture = (ProblemImageView) convertView.findViewById(R.id.online_item_problem_picture);
        ProblemImageView Problem_View_ProblemPicture2 = (ProblemImageView) convertView.findViewById(R.id.online_item_problem_picture2);
        ProblemImageView Problem_View_ProblemPicture3 = (ProblemImageView) convertView.findViewById(R.id.online_item_problem_picture3);
        TextView Problem_View_ProblemLevel = (TextView) convertView.findViewById(R.id.online_item_level);
        TextView Problem_View_ProblemType = (TextView) convertView.findViewById(R.id.online_item_type);
        ImageButton Problem_View_ButtonUp = (ImageButton) convertView.findViewById(R.id.online_modify_item_button_up);
        ImageButton Problem_View_ButtonDown = (ImageButton) convertView.findViewById(R.id.online_modify_item_button_down);
        Button Problem_View_Button1 = (Button) convertView.findViewById(R.id.online_modify_item_similar);
        Button Problem_View_Button2 = (Button) convertView.findViewById(R.id.online_modify_item_remove);

        // Reordering is not offered on this screen, so the up and down arrows are hidden and only
        // the two action buttons remain.
        Problem_View_ButtonUp.setVisibility(View.GONE);
        Problem_View_ButtonDown.setVisibility(View.GONE);
        // The position is re-tagged on every bind because a recycled row still carries the tag of
        // the row it last showed. Without this, onClick would act on the wrong problem.
        Problem_View_Button1.setTag(position);
        Problem_View_Button2.setTag(position);

        if(true) {
            // The button with id online_modify_item_similar becomes the add action, and the one
            // with id online_modify_item_remove becomes the exchange action. onClick switches on
            // these ids, not on the labels.
            Problem_View_Button1.setText("추가하기");
            Problem_View_Button2.setText("교체하기");

            Problem_View_Button1.setOnClickListener(this);
            Problem_View_Button2.setOnClickListener(this);
        }
        Problem_View_Pattern.setText(item.getUnitName());
        // This is the 1-based number the activity assigned when it parsed the reply.
        Problem_View_ProblemNumber.setText(String.valueOf(item.getProblemNum()));
        Problem_View_ProblemLevel.setText(String.valueOf(item.getProblemLevel()));


        Problem_View_ProblemType.setText(item.getProblemType());

        // The question image address is the host plus the item's problem path with q.png appended.
        // Only the first picture view is loaded.
        String ProblemIMGURL = InitSet.host("http://203.0.113.10")+item.getProblemURL()+"q.png";
        Problem_View_ProblemPicture.setImageProblemUrl(ProblemIMGURL);

        return convertView;
    }

    // Button View Event Handler
    @Override
    public void onClick(View v) {
        int position;

        // The tag is the Integer set in getView and is read back through its text form.
        position = Integer.valueOf(String.valueOf(v.getTag()));
        Problem_Online_ListItem item = mItem.get(position);

        // Clicks are routed by view id, so any other view using this listener does nothing.
        switch(v.getId()) {
            case R.id.online_modify_item_similar:
                mActivity.addItem(oldItemPosition,position);

                break;
            case R.id.online_modify_item_remove:
                mActivity.exchangeItem(oldItemPosition,position);
                break;
        }
    }

}

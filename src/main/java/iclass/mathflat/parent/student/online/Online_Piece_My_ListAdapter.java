/*
 * Lists the learner's pieces, one row each with a count, subject, date, level and a score area
 * that changes with the item's state, and routes row clicks to dialogs. getView binds a row from
 * mItem and tags each clickable view with its position, and onClick reads that tag to find the
 * item. The input, score and submit clicks open an Online_Piece_My_Input dialog through showInput,
 * passing this adapter, and the subject click opens a Piece_Contents dialog. openProgress shows a
 * confirmation dialog that posts an open request; on success it stores the returned time in the
 * item and refreshes the list.
 */
package iclass.mathflat.parent.student.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Online_Piece_My_ListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The adapter keeps the list it was given and reads it on every bind.
     */
    public ArrayList<Online_Piece_My_ListItem> mItem;
    LayoutInflater inflater;
    Context mContext;
    Activity mActivity;
    PreferenceUser mPref;
    Online_Piece_My mParentFrag;
    Online_Piece_My_Input mInputD;
    Online_Piece_My_ListAdapter mThis;
    /**
     * Holds the dialog from the latest openProgress call; its button handlers read this field, so
     * it must be set before the dialog is shown.
     */
    AlertDialog mNextProgress_Dialog = null;
    SimpleDateFormat formatter;
    /**
     * Captured once at construction, so "recent" highlighting is measured from that moment rather
     * than from each bind.
     */
    Date d;
    /**
     * 72 hours in milliseconds, which is 259,200,000; it is computed in int range and then widened
     * to long.
     */
    long RECENT_TIME_LIMIT = 72 * 60 * 60 * 1000;

    public Online_Piece_My_ListAdapter(Activity activity, Online_Piece_My pParent, Context context, ArrayList<Online_Piece_My_ListItem> item) {
        // With no activity the constructor returns early and every field keeps its default value,
        // so the adapter cannot bind rows.
        if (activity == null) {
            return;
        }
        mThis = this;
        mActivity = activity;
        mParentFrag = pParent;
        mContext = context;
        mItem = item;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
        d = new Date();
        mPref = new PreferenceUser(activity);
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Online_Piece_My_ListItem getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Hides every child of the switcher, then shows the child at index option; -1 leaves all of
     * them hidden. The indices therefore follow the child order in the row layout.
     */
    private void scoreSwitcher(RelativeLayout container, int option) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }

        if (option != -1) {
            container.getChildAt(option).setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.online_study_piece_my_item, parent,false);
        }
        TextView OnlineStudyPiece_MyItem_Number = (TextView)v.findViewById(R.id.OnlineStudy_Piece_My_Item_Number);
        TextView subject = (TextView)v.findViewById(R.id.OnlineStudy_Piece_My_Item_Subject);
        Button state = (Button)v.findViewById(R.id.OnlineStudy_Piece_My_Item_Input);
        TextView date = (TextView)v.findViewById(R.id.OnlineStudy_Piece_My_Item_Date);
        TextView level = (TextView)v.findViewById(R.id.OnlineStudy_Piece_My_Item_Level);
        TextView score = (TextView) v.findViewById(R.id.OnlineStudy_Piece_My_Item_Score);
        ImageButton scanner = (ImageButton) v.findViewById(R.id.OnlineStudy_Piece_My_Item_Submit);
        Button assign = (Button) v.findViewById(R.id.OnlineStudy_Piece_My_Item_Assign);
        RelativeLayout scoreSwitchContainer = (RelativeLayout) v.findViewById(R.id.OnlineStudy_Piece_My_Item_Switcher);

        Online_Piece_My_ListItem item = getItem(position);
        // Every clickable view carries the position as an Integer tag, which onClick turns back
        // into the index.
        subject.setTag(position);
        assign.setTag(position);
        assign.setOnClickListener(this);
        subject.setOnClickListener(this);
        state.setOnClickListener(this);
        state.setTag(position);
        score.setOnClickListener(this);
        score.setTag(position);
        scanner.setOnClickListener(this);
        scanner.setTag(position);

        // A total of 0 is shown as "-".
        if (item.getTotalNumber() == 0) {
            OnlineStudyPiece_MyItem_Number.setText("-");
        } else {
            OnlineStudyPiece_MyItem_Number.setText(String.valueOf(item.getTotalNumber()));
        }

        Log.i(getClass().toString(), "제목 : " + item.getSubject() + "  " + item.getState());
        // States 0 and 1 show the pending controls and state 2 shows the score. Any other state
        // leaves the switcher and button text as they were on a recycled row.
        if (item.getState() == 0 || item.getState() == 1) {



            // Submit type 0 shows child 1 only when the stored preference to display answers is
            // set, and otherwise shows nothing; any other submit type shows child 2.
            if (item.getPieceSubmitType() == 0) {
                if (mPref.isDisplayAnswer()) {
                    scoreSwitcher(scoreSwitchContainer, 1);
                } else {
                    scoreSwitcher(scoreSwitchContainer, -1);
                }

                if (item.getState() == 0) {
                    state.setText("채점");
                } else if (item.getState() == 1) {
                    state.setText("이어");
                }
            } else { // 풀이제출형
                scoreSwitcher(scoreSwitchContainer, 2);
            }
        }
        else if (item.getState() == 2) {
            // Child 0 is shown, and the score is written with the points suffix.
            scoreSwitcher(scoreSwitchContainer, 0);
            score.setText(String.valueOf(item.getScore()) + "점");
        }

        subject.setText(item.getSubject());

        date.setText(item.getDate());
        level.setText(item.getLevel());

        if (item.getState() == 2) {
            date.setTextAppearance(mContext, R.style.Online_Piece_My_ListItem_Date_Normal);
            assign.setText("보고서");
            assign.setVisibility(View.VISIBLE);
        } else {
            try{
                // The row date has no year, so the year of d is prefixed before parsing with
                // "yyyy-MM-dd HH:mm"; a "MM-dd HH:mm" value becomes a full date in d's year. Dates
                // that fall within the 72 hours before d are highlighted; later or older dates use
                // the normal style.
                long diffTime = d.getTime() - ((Date) formatter.parse(new SimpleDateFormat("yyyy-", Locale.KOREA).format(d) + item.getDate())).getTime();
                if (diffTime >= 0 && diffTime < RECENT_TIME_LIMIT) {
                    date.setTextAppearance(mContext, R.style.Online_Piece_My_ListItem_Date_HighLight);
                } else {
                    date.setTextAppearance(mContext, R.style.Online_Piece_My_ListItem_Date_Normal);
                }
            } catch (ParseException e) {
                // On a parse failure the style is left unchanged, so a recycled row may keep its
                // previous date style.
                e.printStackTrace();
            }
            assign.setText("풀어보기");
            assign.setVisibility(View.INVISIBLE);
        }
        assign.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener carries a position tag, so this parse holds in every
        // case.
        int position = Integer.valueOf(String.valueOf(v.getTag()));
        switch (v.getId()) {
            case (R.id.OnlineStudy_Piece_My_Item_Assign):
                break;
            case (R.id.OnlineStudy_Piece_My_Item_Input):
                // The input and submit buttons open the dialog in the item's own state, while the
                // score view forces state 2.
                showInput(position, mItem.get(position).getState());
                break;
            case (R.id.OnlineStudy_Piece_My_Item_Score):// 채점
                showInput(position, 2);
                break;
            case (R.id.OnlineStudy_Piece_My_Item_Subject): // 피스 상세보기
                // The subject click does nothing for a state 0 item with submit type 1; otherwise
                // it opens the simple detail dialog for the item's ID.
                if (mItem.get(position).getState() == 0 && mItem.get(position).getPieceSubmitType() == 1) {
                    break;
                }
                Piece_Contents simplePieceDialog = new Piece_Contents("Simple", String.valueOf(mItem.get(position).getID()), mActivity);
                simplePieceDialog.showDialog();
                break;
            case (R.id.OnlineStudy_Piece_My_Item_Submit): // 풀이제출
                showInput(position, mItem.get(position).getState());
                break;
            default:
                break;
        }
    }

    private void showInput(int position, int mIntentState) {
        // A new dialog is built on each call and kept in mInputD. It receives the item's subject,
        // study type, ID, revision and submit type, plus the position and the intended state.
        mInputD = new Online_Piece_My_Input(mContext, mActivity, this, mItem.get(position).getSubject(), mPref.getStudentID(),
                mItem.get(position).getStudyType(), mItem.get(position).getID(), position, mIntentState, mItem.get(position).getRevision(), mItem.get(position).getPieceSubmitType());
        mInputD.showDialog();
    }

    /**
     * The commit handler captures position, so that index must still point to the same item when
     * the server replies.
     */
    public void openProgress(final int position) {
        View openProgress = inflater.inflate(R.layout.open_progress_dialog, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);





        Button mCancel = (Button) openProgress.findViewById(R.id.Open_Progress_Dialog_Cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel only dismisses the dialog; nothing is posted.
                if (mNextProgress_Dialog.isShowing()) {
                    mNextProgress_Dialog.dismiss();
                }

            }
        });
        Button mCommit = (Button) openProgress.findViewById(R.id.Open_Progress_Dialog_Submit);
        mCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent only when the parent fragment and its student ID are both
                // set; otherwise the click does nothing.
                if (mParentFrag != null) {
                    if (mParentFrag.mStudentID != null) {
                        Post mPost = new Post();
                        mPost.put("StudentID", mParentFrag.mStudentID);
                        mPost.put("PieceID", mItem.get(position).getID());
                        mPost.post("Student/Piece/Open_Check.php", new PostHanddler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    String result = response.getString("result");

                                    // Only a "Success" result stores the returned DateTime on the
                                    // item, dismisses the dialog and refreshes the list; any other
                                    // result leaves the dialog open with no message. A missing key
                                    // raises JSONException, which is printed.
                                    if (result.equals("Success")) {
                                        Toast.makeText(mContext, "정답 및 해설 열람이 가능합니다.", Toast.LENGTH_LONG).show();
                                        String temp = response.getString("DateTime");
                                        mItem.get(position).setOpenDateTime(temp);

                                        if (mNextProgress_Dialog.isShowing()) {
                                            mNextProgress_Dialog.dismiss();
                                        }

                                        notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });

        alert.setView(openProgress);


        // Assigned before show, so both button handlers see this dialog when they are clicked.
        mNextProgress_Dialog = alert.create();



        mNextProgress_Dialog.show();
    }

}

/*
 * Hosts the worksheet screen as a fragment whose frame holds one child fragment at a time.
 * onCreateView reads the student ID from preferences and shows an Online_Piece_My, and
 * setupFragment can swap in an Online_Weak instead. When an activity started for this fragment
 * returns a result, the fragment passes a position and score to that Online_Piece_My.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_ListItem;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

public class Online_Piece extends Fragment implements View.OnClickListener {
    String mEndChapter;
    String mStartChapter;
    String mStudentID;
    LayoutInflater mInflater;
    Context mContext;
    PreferenceUser pref;

    ArrayList<Problem_Online_ListItem> mCompleteItem;
    View v;

    Online_Weak mWeakfragment;

    Online_Piece_Select piece_select;

    Online_Piece_My piece_my;

    Online_Piece_Modify piece_modify;

    ArrayList<Online_List_Item> userMathWeakData;
    ArrayList<Online_List_Item> userMathStrengthData;

    ArrayList<String> patternCodeList;
    int mProblemLevel;

    public final static int UPDATE_INTENT_CODE = 5555;

    ArrayList<Online_Piece_Select_Problem_ListItem> mItem;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity().getBaseContext();
        mInflater = inflater;
        pref = new PreferenceUser(mContext);
        mStudentID = pref.getStudentID();

        // setupFragment(2) puts an Online_Piece_My in the frame and also sets the piece_my field
        // that onActivityResult relies on.
        v = inflater.inflate(R.layout.online_study_piece, null);
        setupFragment(2);

        return v;
    }
    public void setupFragment(int i){
        setupFragment(i, 0);
    }

    public void setupFragment(int i,int problemLevel){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // A value of 2 selects a new Online_Piece_My and 3 a new retained Online_Weak; any other
        // value commits a transaction that changes no fragment.
        if(i==2){
            piece_my = new Online_Piece_My();
            transaction.replace(R.id.OnlineStudy_Piece_Frame,piece_my);
        }
        else if(i==3){
            mWeakfragment = Online_Weak.newInstance();
            mWeakfragment.setRetainInstance(true);
            transaction.replace(R.id.OnlineStudy_Piece_Frame,mWeakfragment);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Commits only while attached to an activity. Allowing state loss lets the swap happen
        // even after state was saved, at the cost of the swap not being restored.
        if(getActivity()!=null) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so every returned intent is forwarded, and a missing
        // extra reaches updateScore as -1.
        if(data!=null){
            final int position = data.getIntExtra("Position",-1);
            final int score = data.getIntExtra("Score",-1);
            piece_my.updateScore(position, score);
        }

    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Fragment for the problem-list page that builds the editable rows. On view creation it hands its
 * LinearLayout to the activity and creates the row adapter on the activity's shared item list. It
 * then adds one row per item in order, so child i matches item i, as the adapter's edit methods
 * expect.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class Online_Piece_Modify_ProblemList extends Fragment{

    Context mContext;
    PreferenceUser pref;
    LayoutInflater inflater;

    View v;
    Online_Piece_Modify mModify;
    Online_Piece_Modify_ProblemList mInstance;

    /**
     * Returns the instance kept in this object's field, creating it on the first call.
     */
    public Online_Piece_Modify_ProblemList newInstance(){
        if(mInstance == null)
            mInstance = new Online_Piece_Modify_ProblemList();
        return mInstance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity().getBaseContext();
        mModify = (Online_Piece_Modify) getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = layoutInflater.inflate(R.layout.online_study_piece_modify_problemlist,null);

        // Set on the activity before the adapter is made, because the adapter takes this same
        // layout as its container.
        mModify.mProblemListView = (LinearLayout) v.findViewById(R.id.OnlineStudy_Piece_Modify_Problem_List);
        mModify.mModifyAdapter = new Online_Piece_Modify_Adapter(mContext, mModify.mOnlineItem, mModify, mModify.mProblemListView);

        // Starts from an empty layout so child indices begin at 0.
        mModify.mProblemListView.removeAllViews();
        for(int i=0; i<mModify.mModifyAdapter.getCount(); i++){
            // Each row is built without convertView or parent and appended in turn, so its index
            // equals its item's position.
            mModify.mProblemListView.addView(mModify.mModifyAdapter.getView(i,null,null));
        }


        return v;
    }



}

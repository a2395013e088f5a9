/*
 * Fragment for the summary page. It counts the activity's problem list by type and by level,
 * writes those counts and their totals into fixed TextViews, and attaches the activity's info
 * adapter to a ListView. initDataSet rebuilds the counts; onCreateView calls it after inflating,
 * and the page adapter calls it again on every data change. It can therefore only run once the
 * view and the activity reference are set.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_ListItem;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class Online_Piece_Modify_Info extends Fragment {

    Context mContext;
    PreferenceUser pref;
    LayoutInflater inflater;

    ListView mInfoListView;

    int[] mSumType, mSumLevel;
    TextView mType1, mType2, mType3, mType4;
    TextView mLevel0, mLevel1, mLevel2, mLevel3, mLevel4, mLevel5;

    View v;
    private Online_Piece_Modify mModify;
    private Online_Piece_Modify_Info_Adapter mInfoAdapter;
    private Online_Piece_Modify_Info mInstance;

    /**
     * Returns the instance kept in this object's field, creating it on the first call.
     */
    public Online_Piece_Modify_Info newInstance(){
        if(mInstance == null)
            mInstance = new Online_Piece_Modify_Info();
        return mInstance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets mModify and v before initDataSet, which reads both.
        mContext = getActivity().getBaseContext();
        mModify = (Online_Piece_Modify)getActivity();
        mInfoAdapter = mModify.mModifyInfoAdapter;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v= layoutInflater.inflate(R.layout.online_study_piece_modify_info,null);
        initDataSet();

        mInfoListView = (ListView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Problem_Info_List);
        mInfoListView.setAdapter(mInfoAdapter);

        return v;
    }


    /**
     * Recounts from scratch on each call, so repeated calls after edits never add to earlier
     * totals.
     */
    public void initDataSet(){
        mSumType = new int[]{0,0,0,0};
        mSumLevel = new int[]{0,0,0,0,0,0};

        Problem_Online_ListItem item;
        for(int i=0; i<mModify.mOnlineItem.size(); i++){
            item = mModify.mOnlineItem.get(i);
            // The three type strings map to slots 0, 2 and 1, in the order they are checked. Any
            // other type is counted in no slot, so it is also left out of the total at slot 3.
            if(item.getProblemType().equals("객관식")){
                mSumType[0]++;
            }else if(item.getProblemType().equals("주관식")){
                mSumType[2]++;
            }else if(item.getProblemType().equals("선다형")){
                mSumType[1]++;
            }
            // Levels are expected in 1..5 and land at index level-1; for example, level 3
            // increments mSumLevel[2]. Slot 5 is kept for the total.
            mSumLevel[item.getProblemLevelInt()-1]++;

        }

        // Totals are sums of the counted slots; for example, 3, 1 and 2 give 6 in mSumType[3].
        mSumType[3] = mSumType[0]+mSumType[1]+mSumType[2];
        mSumLevel[5] = mSumLevel[0]+mSumLevel[1]+mSumLevel[2]+mSumLevel[3]+mSumLevel[4];

        mType1 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Type_1);
        mType2 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Type_2);
        mType3 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Type_3);
        mType4 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Type_4);
        mType1.setText(String.valueOf(mSumType[0]));
        mType2.setText(String.valueOf(mSumType[1]));
        mType3.setText(String.valueOf(mSumType[2]));
        mType4.setText(String.valueOf(mSumType[3]));

        mLevel1 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Level_1);
        mLevel2 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Level_2);
        mLevel3 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Level_3);
        mLevel4 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Level_4);
        mLevel5 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Level_5);
        mLevel0 = (TextView) v.findViewById(R.id.OnlineStudy_Piece_Modify_Level_0);
        mLevel1.setText(String.valueOf(mSumLevel[0]));
        mLevel2.setText(String.valueOf(mSumLevel[1]));
        mLevel3.setText(String.valueOf(mSumLevel[2]));
        mLevel4.setText(String.valueOf(mSumLevel[3]));
        mLevel5.setText(String.valueOf(mSumLevel[4]));
        // The overall level total goes to the view with suffix 0, not to the one for the lowest
        // level.
        mLevel0.setText(String.valueOf(mSumLevel[5]));

    }
}

/*
 * Pager adapter for the modify screen's two tabs: the info summary at position 0 and the problem
 * list at position 1. Both fragments are created once in the constructor and returned on every
 * request. notifyDataSetChanged refreshes the info counts before the pager itself is notified.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class Online_Piece_Modify_PageAdapter extends FragmentPagerAdapter {

    Context mContext;

    Online_Piece_Modify_Info mInfo;
    Online_Piece_Modify_ProblemList mList;


    public Online_Piece_Modify_PageAdapter(Context mContext, FragmentManager fm) {
        super(fm);
        this.mContext = mContext;
        this.mInfo = new Online_Piece_Modify_Info();
        this.mList = new Online_Piece_Modify_ProblemList();
    }
    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0:
                return mInfo;
            case 1:
                return mList;

            default:
                // Positions other than 0 and 1 give no fragment, and getCount keeps the pager to
                // those two.
                return null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes the summary first. This needs mInfo's view to exist, so it must not be called
        // before that fragment's onCreateView.
        mInfo.initDataSet();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 2;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "정보";
            case 1:
                return "문제 목록";
        }
        return null;
    }
    public void getSimilarProblems(int originalProblemID, String patternCode){

    }
}

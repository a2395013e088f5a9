/*
 * Supplies the four fixed tabs of a fragment pager, each with a Korean page title. The tab order
 * is the Index, Problem_Book, OnlinePieceListWebviewFragment and ETC fragments. The constructor
 * builds all four fragments once, and getItem and getPageTitle map the same positions 0 to 3 onto
 * them.
 */
package iclass.mathflat.parent.student.i;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import iclass.mathflat.parent.student.etc.ETC;
import iclass.mathflat.parent.student.index.Index;
import iclass.mathflat.parent.student.online.OnlinePieceListWebviewFragment;
import iclass.mathflat.parent.student.study.problem.book.Problem_Book;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class Main_I_Adapter extends FragmentPagerAdapter {

    Context mContext;
    Index mIndex;
    Problem_Book mProblem_Book;
    OnlinePieceListWebviewFragment mOnline_Piece;
    ETC mETC;
    PreferenceUser mPref;

    public Main_I_Adapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;

        // The fragments are created eagerly here, so every getItem call for a given position
        // returns this same instance rather than a new one.
        mIndex = new Index();
        mProblem_Book = new Problem_Book();
        mOnline_Piece = new OnlinePieceListWebviewFragment();
        mETC = new ETC();
        mPref = new PreferenceUser(mContext);
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem and getPageTitle, because the pager only
        // requests positions below it.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0 :
                return mIndex;
            case 1 :
                return mProblem_Book;
            case 2 :
                return mOnline_Piece;
            case 3:
                return mETC;
        }
        // Positions outside 0 to 3 fall through to null.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles follow the same position order as getItem.
        switch (position){
            case 0 :
                return "학습 기록";
            case 1 :
                return "교재";
            case 2 :
                return "학습지";
            case 3:
                return "내 정보";
        }
        return null;
    }
}

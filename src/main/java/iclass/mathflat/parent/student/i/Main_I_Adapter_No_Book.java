package iclass.mathflat.parent.student.i;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Main_I_Adapter without the 교재 page, for classes that use no textbook: three tabs, 학습 기록,
 * 학습지 and 내 정보. The fragments are the ones the parent builds.
 */
public class Main_I_Adapter_No_Book extends Main_I_Adapter {

    public Main_I_Adapter_No_Book(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0 :
                return mIndex;
            case 1 :
                return mOnline_Piece;
            case 2 :
                return mETC;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0 :
                return "학습 기록";
            case 1 :
                return "학습지";
            case 2 :
                return "내 정보";
        }
        return null;
    }
}

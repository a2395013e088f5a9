package iclass.mathflat.parent.student.i;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Main_I_Adapter without the 교재 page, for classes that use no textbook: three tabs, 학습 기록,
 * 학습지 and 내 정보. The pages are the parent's, with its page 1 skipped.
 */
public class Main_I_Adapter_No_Book extends Main_I_Adapter {

    public Main_I_Adapter_No_Book(Context context, FragmentManager fm) {
        super(context, fm);
    }

    private static int parentPosition(int position) {
        return position == 0 ? 0 : position + 1;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return position < 3 ? super.getItem(parentPosition(position)) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < 3 ? super.getPageTitle(parentPosition(position)) : null;
    }
}

package iclass.mathflat.parent.student.problem;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The answer keyboard's two pages: 0 is the math-symbol page and 1 the special-character page, in
 * the order of the "수학 기호" and "특수 문자" tabs the screens add. Both fragments are made once
 * here, so getItem always returns the same instances.
 */
public class Problem_Base_Input_PageAdapter extends FragmentPagerAdapter {

    Context mContext;

    Problem_Base_Input_Page_Math mMath;
    Problem_Base_Input_Page_Char mChar;

    public Problem_Base_Input_PageAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mMath = new Problem_Base_Input_Page_Math();
        mChar = new Problem_Base_Input_Page_Char();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return mMath;
            case 1:
                return mChar;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the tabs the screens add and the cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "수학 기호";
            case 1:
                return "특수 문자";
        }
        return null;
    }
}

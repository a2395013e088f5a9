/*
 * Supplies the two top-level pages of a ViewPager. Position 0 builds an Online_Piece and position
 * 1 an Online_Weak, each set to retain its instance, and getPageTitle gives the tab titles.
 */
package iclass.mathflat.parent.student.online;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Online_PagerAdapter extends FragmentPagerAdapter{
    ArrayList<Online_List_Item> mUserMathWeakData;

    public Online_PagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        switch (position){
            case 0:
                fragment = new Online_Piece();
                fragment.setRetainInstance(true);
                break;
            case 1:
                fragment = Online_Weak.newInstance();
                fragment.setRetainInstance(true);
                break;
            case 2:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Limits the pager to positions 0 and 1, so the pager never reaches the position 2
        // branches here or in getPageTitle.
        return 2;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "1) 쪽지 만들기";
            case 1:
                return "2) 취약 레벨";
            case 2:
                return "3) 최상위권 도전";
        }
        return null;
    }
}

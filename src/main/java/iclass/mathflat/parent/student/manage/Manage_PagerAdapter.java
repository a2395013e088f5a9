/*
 * Builds the pager's pages on demand. Position 0 is always a new Chapter_Statistics, and position
 * 1 is a Schedule made from the ID stored by setData. setData must run before the pager asks for
 * page 1; otherwise the Schedule receives a null ID. Any position other than 0 or 1 yields no page
 * and no title.
 */
package iclass.mathflat.parent.student.manage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import iclass.mathflat.parent.student.manage.chapter.Chapter_Statistics;
import iclass.mathflat.parent.student.manage.schedule.Schedule;

/**
 * A two-page adapter: the unit statistics of the student in the preferences, then a Schedule for
 * the given student ID.
 */
public class Manage_PagerAdapter extends FragmentPagerAdapter {
    String mStudentID;

    public Manage_PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(String StudentID) {
        mStudentID = StudentID;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new Chapter_Statistics();
            case 1:
                return Schedule.newInstance(mStudentID);
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "1) 단원별 통계";
            case 1:
                return "2) 중장기 학습";
            default:
                return null;
        }
    }
}

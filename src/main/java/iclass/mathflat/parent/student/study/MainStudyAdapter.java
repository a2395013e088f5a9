/*
 * Supplies a three-page pager with its fragments and tab titles. The three fragments are created
 * once in the constructor, and getItem returns those same instances on every call, so each page is
 * one object for the adapter's lifetime.
 */
package iclass.mathflat.parent.student.study;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import iclass.mathflat.parent.student.etc.calendar.People_Calendar;
import iclass.mathflat.parent.student.index.Index;
import iclass.mathflat.parent.student.index.Index_Report;

public class MainStudyAdapter extends FragmentPagerAdapter
{
    Context mContext;
    Index mIndex;
    Index_Report mIndexReport;
    People_Calendar mCalendar;

	public MainStudyAdapter(Context context, FragmentManager fm)
	{
        super(fm);
        mContext = context;
        mIndex = new Index();
        mIndexReport = new Index_Report();
        mCalendar = new People_Calendar();
	}

	@Override
    public Fragment getItem(int position)
    {
        // Positions 0, 1 and 2 map to the fragments in that order; any other position yields null.
        switch (position)
        {
        case 0:
            return mIndex;
        case 1:
            return mIndexReport;
        case 2:
            return mCalendar;
        }
        return null;
    }

    @Override
    public int getCount()
    {
        // Matches the three cases in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
        case 0:
            return "학습 기록";
        case 1:
            return "보고서";
        case 2:
            return "더보기";
        }
        return null;
    }
	
}

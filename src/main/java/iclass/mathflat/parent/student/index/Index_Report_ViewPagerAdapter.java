/*
 * Supplies the four report fragments and their titles to the pager in Index_Report. The fragments
 * it serves are created once in the constructor, and the same instance is returned for a position
 * every time. getItem and getPageTitle are matched by position 0 to 3, and getCount fixes the page
 * count at 4.
 */
package iclass.mathflat.parent.student.index;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import iclass.mathflat.parent.student.manage.chapter.Chapter_Statistics;
import iclass.mathflat.parent.student.pattern.Pattern;
import iclass.mathflat.parent.student.report.Report_Month;
import iclass.mathflat.parent.student.report.level.Report_Level;
import iclass.mathflat.parent.student.report.progress.Report_Progress;

public class Index_Report_ViewPagerAdapter extends FragmentPagerAdapter {

    Context mContext;
    Chapter_Statistics mStatistics;
    Report_Progress mReport_Progress;
    Report_Level mReport_Level;
    Report_Month mReport_Month;
    Pattern mPattern;



    public Index_Report_ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mReport_Level = new Report_Level();
        mReport_Month = new Report_Month();
        mReport_Progress = new Report_Progress();
        mPattern = new Pattern();
    }

    @Override
    public Fragment getItem(int position) {
        // The order is progress, level, pattern, month; it must stay in line with getPageTitle,
        // because Index_Report builds tab i from title i. Any other position returns null.
        switch(position){
            case 0:
                return mReport_Progress;
            case 1:
                return mReport_Level;
            case 2:
                return mPattern;
            case 3:
                return mReport_Month;
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position){
            case 0:
                return "프로그레스";
            case 1:
                return "난이도별";
            case 2:
                return "단원별";
            case 3:
                return "월별보고서";
        }
        // Any other position gets null; Index_Report calls toString only on titles 0 to 3.
        return null;
    }

    @Override
    public int getCount() {
        // Four pages; the fifth, hidden tab in Index_Report has no page.
        return 4;
    }

}

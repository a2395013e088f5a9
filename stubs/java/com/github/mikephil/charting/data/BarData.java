// Stand-in for MPAndroidChart 2.x's BarData (library not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.List;

/** Bar data sets over x labels, with the space between the bar groups. */
public class BarData extends ChartData<BarDataSet> {
    private float mGroupSpace = 80f;

    public BarData(String[] xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /** Space between two groups, in percent of one bar's width. */
    public void setGroupSpace(float percent) {
        mGroupSpace = percent;
    }

    public float getGroupSpace() {
        return mGroupSpace;
    }
}

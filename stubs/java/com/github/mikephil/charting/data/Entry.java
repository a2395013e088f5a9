// Stand-in for MPAndroidChart 2.x's Entry (library not served by any registry here).
package com.github.mikephil.charting.data;

/** One value of a data set, placed at an index into the chart's x labels. */
public class Entry {
    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    @Override
    public String toString() {
        return "Entry(x=" + mXIndex + ", val=" + mVal + ")";
    }
}

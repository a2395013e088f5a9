// Stand-in for MPAndroidChart 2.x's ChartData base (library not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The x labels of a chart and its data sets; the setters here apply to every data set. */
public class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> mXVals;
    private final List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public ChartData(String[] xVals, List<T> dataSets) {
        this(xVals != null ? Arrays.asList(xVals) : null, dataSets);
    }

    public List<String> getXVals() {
        return Collections.unmodifiableList(mXVals);
    }

    public List<T> getDataSets() {
        return Collections.unmodifiableList(mDataSets);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) set.setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) set.setValueTextColor(color);
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) set.setDrawValues(enabled);
    }

    /** Smallest value over all sets, NaN when there are no entries. */
    public float getYMin() {
        float min = Float.NaN;
        for (T set : mDataSets) {
            float m = set.getYMin();
            if (!Float.isNaN(m) && (Float.isNaN(min) || m < min)) min = m;
        }
        return min;
    }

    /** Largest value over all sets, NaN when there are no entries. */
    public float getYMax() {
        float max = Float.NaN;
        for (T set : mDataSets) {
            float m = set.getYMax();
            if (!Float.isNaN(m) && (Float.isNaN(max) || m > max)) max = m;
        }
        return max;
    }
}

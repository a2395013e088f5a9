// Stand-in for MPAndroidChart 2.x's YAxis (library not served by any registry here).
package com.github.mikephil.charting.components;

/**
 * The value axis. Its range is the set minimum/maximum where given, else the data's own range
 * (from 0 when it starts at zero).
 */
public class YAxis extends AxisBase {
    private boolean mStartAtZero = true;
    private float mAxisMinValue = Float.NaN;
    private float mAxisMaxValue = Float.NaN;
    private int mLabelCount = 6;
    private boolean mForceLabels;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /** The minimum that was set, NaN when none was. */
    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /** The maximum that was set, NaN when none was. */
    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    /** Number of labels (and grid lines); force keeps exactly that many. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    /** {min, max} of the axis for data ranging from dataMin to dataMax (NaN when no data). */
    public float[] getRange(float dataMin, float dataMax) {
        if (Float.isNaN(dataMin)) { dataMin = 0f; dataMax = 1f; }
        float min = !Float.isNaN(mAxisMinValue) ? mAxisMinValue
                : mStartAtZero ? Math.min(0f, dataMin) : dataMin;
        float max = !Float.isNaN(mAxisMaxValue) ? mAxisMaxValue : dataMax;
        if (max <= min) max = min + 1f;
        return new float[] { min, max };
    }
}

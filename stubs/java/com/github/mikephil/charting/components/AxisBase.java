// Stand-in for MPAndroidChart 2.x's AxisBase (library not served by any registry here).
package com.github.mikephil.charting.components;

/** What of an axis is drawn: its line, grid lines (plain or dashed) and labels. */
public abstract class AxisBase extends ComponentBase {
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private float[] mGridDash;

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** Grid lines drawn as dashes of lineLength dp with spaceLength dp gaps, starting at phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[] { lineLength, spaceLength, phase };
    }

    /** {line, space, phase} in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return mGridDash;
    }
}

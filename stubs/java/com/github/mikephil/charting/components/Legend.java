// Stand-in for MPAndroidChart 2.x's Legend (library not served by any registry here).
package com.github.mikephil.charting.components;

/** The colour key naming each data set, above the chart on the right or below it centred. */
public class Legend extends ComponentBase {
    public enum LegendPosition { ABOVE_CHART_RIGHT, BELOW_CHART_CENTER }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_CENTER;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private float mMaxSizePercent = 0.95f;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /** Size in dp of the colour square before each label. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /** Space in dp between two entries on a row. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /** Space in dp between two rows. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /** Share of the chart width a row may take before it wraps (a fraction; values above 1 mean the full width). */
    public void setMaxSizePercent(float maxSize) {
        mMaxSizePercent = maxSize;
    }

    public float getMaxSizePercent() {
        return mMaxSizePercent;
    }
}

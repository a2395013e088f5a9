// Stand-in for MPAndroidChart 2.x's DataSet base (library not served by any registry here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A labelled series of entries drawn in one colour, with how its values are written. */
public class DataSet<T extends Entry> {
    private final List<T> mEntries;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private float mValueTextSize = 9f;
    private int mValueTextColor = Color.BLACK;
    private ValueFormatter mValueFormatter;
    private boolean mDrawValues = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<T>();
        mLabel = label;
    }

    public List<T> getEntries() {
        return Collections.unmodifiableList(mEntries);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** Null restores the chart's default number format. */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /**
     * An empty set gives NaN here, and the range is recomputed on every call; MPAndroidChart's
     * DataSet works out its minimum and maximum ahead of time and keeps 0 for both when it has no
     * entries.
     */
    public float getYMin() {
        float min = Float.NaN;
        for (T e : mEntries) if (Float.isNaN(min) || e.getVal() < min) min = e.getVal();
        return min;
    }

    public float getYMax() {
        float max = Float.NaN;
        for (T e : mEntries) if (Float.isNaN(max) || e.getVal() > max) max = e.getVal();
        return max;
    }
}

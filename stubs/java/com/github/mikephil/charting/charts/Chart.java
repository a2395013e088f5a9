// Stand-in for MPAndroidChart 2.x's Chart base view (library not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart view that keeps the data and settings it is given and draws them plainly: the legend,
 * the description, then the chart itself (drawData) in the remaining area.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    private String mDescription = "";
    private final Legend mLegend = new Legend();
    private boolean mTouchEnabled = true;
    private float mExtraLeftOffset, mExtraRightOffset, mExtraBottomOffset;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.0");

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description != null ? description : "";
        invalidate();
    }

    public String getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * This stub only keeps the flag and handles no touch gestures, unlike MPAndroidChart, whose
     * charts highlight, drag and zoom on touch unless touch is turned off.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    /** Extra space in dp left of the chart. */
    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Draws the data into the area left after offsets, legend and description. */
    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft() + dp(mExtraLeftOffset), getPaddingTop(),
                getWidth() - getPaddingRight() - dp(mExtraRightOffset),
                getHeight() - getPaddingBottom() - dp(mExtraBottomOffset));
        if (mData == null) {
            setText(12f, Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), mTextPaint);
            return;
        }
        if (mDescription.length() > 0) {
            setText(9f, Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, area.right, area.bottom, mTextPaint);
            area.bottom -= mTextPaint.getTextSize() + dp(4);
        }
        float legendHeight = drawLegend(canvas, area);
        // This stub draws any position other than ABOVE_CHART_RIGHT centred below the chart,
        // unlike MPAndroidChart, which places the legend where its LegendPosition says, such as
        // BELOW_CHART_LEFT at the lower left.
        if (mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT) area.top += legendHeight;
        else area.bottom -= legendHeight;
        if (area.width() > 0 && area.height() > 0) drawData(canvas, area);
    }

    /** Draws one colour square and label per data set in rows, returns the height taken. */
    private float drawLegend(Canvas canvas, RectF area) {
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        if (sets.isEmpty()) return 0f;
        setText(mLegend.getTextSize(), mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(mLegend.getFormSize()), gap = dp(4), xSpace = dp(mLegend.getXEntrySpace());
        float rowHeight = Math.max(form, mTextPaint.getTextSize());
        float maxRow = area.width() * Math.min(1f, mLegend.getMaxSizePercent());
        List<List<Integer>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float rowWidth = 0f;
        for (int i = 0; i < sets.size(); i++) {
            float w = form + gap + mTextPaint.measureText(label(sets.get(i)));
            float next = row.isEmpty() ? w : rowWidth + xSpace + w;
            if (!row.isEmpty() && next > maxRow) {
                rows.add(row);
                rowWidths.add(rowWidth);
                row = new ArrayList<>();
                next = w;
            }
            row.add(i);
            rowWidth = next;
        }
        rows.add(row);
        rowWidths.add(rowWidth);
        float ySpace = dp(mLegend.getYEntrySpace());
        float height = rows.size() * rowHeight + (rows.size() - 1) * ySpace + gap;
        boolean above = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT;
        float y = above ? area.top : area.bottom - height + gap;
        for (int r = 0; r < rows.size(); r++) {
            float x = above ? area.right - rowWidths.get(r) : area.centerX() - rowWidths.get(r) / 2f;
            for (int i : rows.get(r)) {
                DataSet<? extends Entry> set = sets.get(i);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                float formTop = y + (rowHeight - form) / 2f;
                canvas.drawRect(x, formTop, x + form, formTop + form, mPaint);
                String text = label(set);
                canvas.drawText(text, x + form + gap, y + rowHeight / 2f + mTextPaint.getTextSize() / 3f, mTextPaint);
                x += form + gap + mTextPaint.measureText(text) + xSpace;
            }
            y += rowHeight + ySpace;
        }
        return height;
    }

    private static String label(DataSet<? extends Entry> set) {
        return set.getLabel() != null ? set.getLabel() : "";
    }

    /** The value label of an entry: the set's formatter, else the default number format. */
    protected String formatValue(DataSet<? extends Entry> set, Entry entry, int dataSetIndex) {
        if (set.getValueFormatter() != null)
            return set.getValueFormatter().getFormattedValue(entry.getVal(), entry, dataSetIndex, mViewPortHandler);
        return mDefaultFormat.format(entry.getVal());
    }

    protected String formatAxisValue(float value) {
        return mDefaultFormat.format(value);
    }

    /** Sets the text paint to a size in dp and a colour. */
    protected void setText(float sizeDp, int color) {
        mTextPaint.setTextSize(dp(sizeDp));
        mTextPaint.setColor(color);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}

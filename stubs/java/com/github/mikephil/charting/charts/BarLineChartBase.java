// Stand-in for MPAndroidChart 2.x's BarLineChartBase (library not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A chart on an x/y grid: y labels at the left (and right) axis, x labels below, grid lines,
 * border; the subclass draws the data sets in the grid area.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Centre x of the given x index inside the grid area. */
    protected abstract float getXPosition(int xIndex, int xCount, RectF grid);

    /** Draws the data sets; values map to y by yPos(grid, min, max, value). */
    protected abstract void drawSets(Canvas canvas, RectF grid, float min, float max);

    protected static float yPos(RectF grid, float min, float max, float value) {
        return grid.bottom - (value - min) / (max - min) * grid.height();
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float[] left = mAxisLeft.getRange(mData.getYMin(), mData.getYMax());
        float[] right = mAxisRight.getRange(mData.getYMin(), mData.getYMax());
        RectF grid = new RectF(area);
        grid.left += labelWidth(mAxisLeft, left);
        grid.right -= labelWidth(mAxisRight, right);
        setText(mAxisLeft.getTextSize(), 0);
        grid.top += mTextPaint.getTextSize() / 2f;
        if (mXAxis.isDrawLabelsEnabled()) {
            setText(mXAxis.getTextSize(), 0);
            grid.bottom -= mTextPaint.getTextSize() + dp(mXAxis.getYOffset());
        }
        if (grid.width() <= 0 || grid.height() <= 0) return;
        mViewPortHandler.getContentRect().set(grid);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(grid, mPaint);
        }
        drawYAxis(canvas, grid, mAxisLeft, left, true);
        drawYAxis(canvas, grid, mAxisRight, right, false);

        List<String> xVals = mData.getXVals();
        setText(mXAxis.getTextSize(), mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i++) {
            float x = getXPosition(i, xVals.size(), grid);
            if (mXAxis.isDrawGridLinesEnabled()) gridLine(canvas, mXAxis, x, grid.top, x, grid.bottom);
            if (mXAxis.isDrawLabelsEnabled()) {
                String text = xVals.get(i);
                float labelX = x;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mTextPaint.measureText(text) / 2f;
                    labelX = Math.max(half, Math.min(getWidth() - half, x));
                }
                canvas.drawText(text, labelX, grid.bottom + dp(mXAxis.getYOffset()) + mTextPaint.getTextSize(), mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) axisLine(canvas, grid.left, grid.bottom, grid.right, grid.bottom);

        // Every data set is scaled to the left axis's range in this stub, unlike MPAndroidChart,
        // where a set whose axis dependency is the right axis is scaled to that axis.
        drawSets(canvas, grid, left[0], left[1]);

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(grid, mPaint);
        }
    }

    private float labelWidth(YAxis axis, float[] range) {
        if (!axis.isDrawLabelsEnabled()) return 0f;
        setText(axis.getTextSize(), 0);
        return Math.max(mTextPaint.measureText(formatAxisValue(range[0])),
                mTextPaint.measureText(formatAxisValue(range[1]))) + dp(6);
    }

    private void drawYAxis(Canvas canvas, RectF grid, YAxis axis, float[] range, boolean leftSide) {
        int count = axis.getLabelCount();
        setText(axis.getTextSize(), axis.getTextColor());
        mTextPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = yPos(grid, range[0], range[1], value);
            if (axis.isDrawGridLinesEnabled()) gridLine(canvas, axis, grid.left, y, grid.right, y);
            if (axis.isDrawLabelsEnabled()) {
                float x = leftSide ? grid.left - dp(3) : grid.right + dp(3);
                canvas.drawText(formatAxisValue(value), x, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = leftSide ? grid.left : grid.right;
            axisLine(canvas, x, grid.top, x, grid.bottom);
        }
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        float[] dash = axis.getGridDash();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.rgb(200, 200, 200));
        mPaint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[] { dp(dash[0]), dp(dash[1]) }, dp(dash[2])));
        canvas.drawLine(x0, y0, x1, y1, mPaint);
        mPaint.setPathEffect(null);
    }

    private void axisLine(Canvas canvas, float x0, float y0, float x1, float y1) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(x0, y0, x1, y1, mPaint);
    }
}

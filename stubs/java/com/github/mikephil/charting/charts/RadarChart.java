// Stand-in for MPAndroidChart 2.x's RadarChart (library not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

/**
 * A web of spokes, one per x label, with each data set drawn as a polygon whose n-th entry lies
 * on the n-th spoke. A touch shows the marker at the nearest value.
 */
public class RadarChart extends Chart<RadarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis();
    private int mWebAlpha = 150;
    private float mWebLineWidth = 2.5f;
    private float mWebLineWidthInner = 1.5f;
    private MarkerView mMarkerView;
    private int mHighlightSet = -1, mHighlightIndex = -1;
    // Geometry of the last draw, used to place touches and the marker.
    private float mCenterX, mCenterY, mRadius, mMin, mMax = 1f;
    private int mSpokes;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    /** Alpha (0-255) of the web lines. */
    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /** Width in dp of the spokes. */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    /** Width in dp of the rings between the spokes. */
    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    @Override
    public void setData(RadarData data) {
        mHighlightSet = mHighlightIndex = -1;
        super.setData(data);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<RadarDataSet> sets = mData.getDataSets();
        mSpokes = mData.getXVals().size();
        for (RadarDataSet set : sets) mSpokes = Math.max(mSpokes, set.getEntries().size());
        if (mSpokes == 0) return;
        setText(mXAxis.getTextSize(), mXAxis.getTextColor());
        mCenterX = area.centerX();
        mCenterY = area.centerY();
        mRadius = Math.min(area.width(), area.height()) / 2f - mTextPaint.getTextSize() * 1.5f;
        if (mRadius <= 0f) return;
        float[] range = mYAxis.getRange(mData.getYMin(), mData.getYMax());
        mMin = range[0];
        mMax = range[1];
        mViewPortHandler.getContentRect().set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.argb(mWebAlpha, 122, 122, 122));
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        for (int j = 0; j < mSpokes; j++) {
            PointF p = point(j, mRadius);
            canvas.drawLine(mCenterX, mCenterY, p.x, p.y, mPaint);
        }
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        int rings = mYAxis.getLabelCount();
        setText(mYAxis.getTextSize(), mYAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int r = 1; r < rings; r++) {
            float radius = mRadius * r / (rings - 1);
            Path ring = new Path();
            for (int j = 0; j < mSpokes; j++) {
                PointF p = point(j, radius);
                if (j == 0) ring.moveTo(p.x, p.y);
                else ring.lineTo(p.x, p.y);
            }
            ring.close();
            canvas.drawPath(ring, mPaint);
            if (mYAxis.isDrawLabelsEnabled())
                canvas.drawText(formatAxisValue(mMin + (mMax - mMin) * r / (rings - 1)), mCenterX + dp(2), mCenterY - radius, mTextPaint);
        }

        setText(mXAxis.getTextSize(), mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = mData.getXVals();
        for (int j = 0; j < xVals.size(); j++) {
            PointF p = point(j, mRadius + mTextPaint.getTextSize() * 0.8f);
            canvas.drawText(xVals.get(j), p.x, p.y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }

        for (int s = 0; s < sets.size(); s++) {
            RadarDataSet set = sets.get(s);
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            Path path = new Path();
            for (int j = 0; j < entries.size(); j++) {
                PointF p = valuePoint(j, entries.get(j).getVal());
                if (j == 0) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                // The fill alpha is capped at 85 here, so a colour with a lower alpha keeps its
                // own; MPAndroidChart's RadarChart fills with the data set's fill alpha, which is
                // 85 by default, whatever the colour's alpha.
                mPaint.setAlpha(Math.min(Color.alpha(set.getColor()), 85));
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            if (set.isDrawValuesEnabled()) {
                setText(set.getValueTextSize(), set.getValueTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                for (int j = 0; j < entries.size(); j++) {
                    PointF p = valuePoint(j, entries.get(j).getVal());
                    canvas.drawText(formatValue(set, entries.get(j), s), p.x, p.y - dp(3), mTextPaint);
                }
            }
        }

        if (mMarkerView != null && mHighlightSet >= 0 && mHighlightSet < sets.size()
                && mHighlightIndex < sets.get(mHighlightSet).getEntries().size()) {
            PointF p = valuePoint(mHighlightIndex, sets.get(mHighlightSet).getEntries().get(mHighlightIndex).getVal());
            mMarkerView.layoutForDrawing();
            canvas.save();
            canvas.translate(p.x + mMarkerView.getXOffset(), p.y + mMarkerView.getYOffset());
            mMarkerView.draw(canvas);
            canvas.restore();
        }
    }

    /** Point on spoke j at the given distance from the centre; spoke 0 points up. */
    private PointF point(int spoke, float distance) {
        double angle = Math.toRadians(-90.0 + 360.0 * spoke / mSpokes);
        return new PointF(mCenterX + (float) (distance * Math.cos(angle)), mCenterY + (float) (distance * Math.sin(angle)));
    }

    private PointF valuePoint(int spoke, float value) {
        float f = Math.max(0f, Math.min(1f, (value - mMin) / (mMax - mMin)));
        return point(spoke, mRadius * f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || mData == null || mSpokes == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float best = Float.MAX_VALUE;
            List<RadarDataSet> sets = mData.getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                List<Entry> entries = sets.get(s).getEntries();
                for (int j = 0; j < entries.size(); j++) {
                    PointF p = valuePoint(j, entries.get(j).getVal());
                    float d = (p.x - event.getX()) * (p.x - event.getX()) + (p.y - event.getY()) * (p.y - event.getY());
                    if (d < best) {
                        best = d;
                        mHighlightSet = s;
                        mHighlightIndex = j;
                    }
                }
            }
            if (mMarkerView != null && mHighlightSet >= 0)
                mMarkerView.refreshContent(sets.get(mHighlightSet).getEntries().get(mHighlightIndex), mHighlightSet);
            invalidate();
        }
        return true;
    }
}

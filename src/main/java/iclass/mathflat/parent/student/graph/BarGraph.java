package iclass.mathflat.parent.student.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Bar chart: one slot per bar, the bar's name below it and its value text above it. Heights are
 * scaled to the maximum value, which is the largest bar unless setMaxValue gives one. An empty
 * bar still shows as a thin stub of its colour.
 */
public class BarGraph extends View {

	/** Room kept below and above the bars for the texts; LineGraph keeps the same. */
	static final float TEXT_ROOM_DP = 18;

	private ArrayList<Bar> mBars = new ArrayList<Bar>();
	private int mMaxValue;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public BarGraph(Context context) {
		this(context, null);
	}

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(11 * mDensity);
	}

	public void setBars(ArrayList<Bar> bars) {
		mBars = bars;
		invalidate();
	}

	public ArrayList<Bar> getBars() {
		return mBars;
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mBars.size();
		if (n == 0) return;

		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop() + TEXT_ROOM_DP * mDensity;
		float bottom = getHeight() - getPaddingBottom() - TEXT_ROOM_DP * mDensity;
		float slot = (right - left) / n;
		float halfBar = slot / 4;

		int max = mMaxValue;
		if (max <= 0) {
			for (Bar bar : mBars) max = Math.max(max, bar.getValue());
		}
		if (max <= 0) max = 1;

		mPaint.setColor(Color.parseColor("#dddddd"));
		canvas.drawLine(left, bottom, right, bottom, mPaint);

		for (int i = 0; i < n; i++) {
			Bar bar = mBars.get(i);
			float cx = left + slot * (i + 0.5f);
			float h = (bottom - top) * Math.min(bar.getValue(), max) / max;
			h = Math.max(h, 2 * mDensity);

			mPaint.setColor(bar.getColor());
			canvas.drawRect(cx - halfBar, bottom - h, cx + halfBar, bottom, mPaint);

			mPaint.setColor(Color.parseColor("#666666"));
			if (bar.getValueLabel() != null) {
				canvas.drawText(bar.getValueLabel(), cx, bottom - h - 4 * mDensity, mPaint);
			}
			if (bar.getName() != null) {
				canvas.drawText(bar.getName(), cx, bottom + 14 * mDensity, mPaint);
			}
		}
	}
}

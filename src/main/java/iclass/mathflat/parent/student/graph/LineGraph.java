/*
 * Draws the lines in passes on every onDraw: it first settles the X and Y ranges, then fills the
 * chosen line's area, then strokes each line segment by segment and adds its dots and labels. The
 * x and y helpers map a point into the padded area that all passes share. One Paint and one Path
 * are reused across the passes, so each pass sets its style and colour before drawing.
 */
package iclass.mathflat.parent.student.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart. X values are slots (0, 1, 2, ...) drawn at the slot centres, so a line laid over a
 * BarGraph of the same size meets the middle of each bar; the vertical room matches BarGraph's.
 * Without setRangeX/setRangeY the ranges come from the points (Y from 0). Each point is a dot of
 * its colour with its label above it; a transparent point shows neither. The line chosen with
 * setLineToFill has the area under it filled.
 */
public class LineGraph extends View {

	private ArrayList<Line> mLines = new ArrayList<Line>();
	/**
	 * Explicit ranges, used only for an axis whose flag in mRangeXSet or mRangeYSet is true.
	 */
	private float mMinX, mMaxX, mMinY, mMaxY;
	private boolean mRangeXSet, mRangeYSet;
	/**
	 * -1, or any index outside mLines, means that no line is filled.
	 */
	private int mLineToFill = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	/**
	 * Pixels per dp; it scales the text size, stroke width, dot radius, label offset and
	 * BarGraph's text room.
	 */
	private final float mDensity;

	public LineGraph(Context context) {
		this(context, null);
	}

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(11 * mDensity);
	}

	public void setLines(ArrayList<Line> lines) {
		mLines = lines;
		invalidate();
	}

	public ArrayList<Line> getLines() {
		return mLines;
	}

	public void setRangeX(float min, float max) {
		mMinX = min;
		mMaxX = max;
		mRangeXSet = true;
		invalidate();
	}

	public void setRangeY(float min, float max) {
		mMinY = min;
		mMaxY = max;
		mRangeYSet = true;
		invalidate();
	}

	public void setLineToFill(int index) {
		mLineToFill = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Starts from the set ranges; the scan below replaces only the axis whose flag is false.
		float minX = mMinX, maxX = mMaxX, minY = mMinY, maxY = mMaxY;
		boolean any = false;
		if (!mRangeXSet || !mRangeYSet) {
			// The Y bounds start at 0 rather than at the extremes, so a computed Y range always
			// includes 0; for example, points with Y 3 and 7 give 0..7.
			float loX = Float.MAX_VALUE, hiX = -Float.MAX_VALUE, hiY = 0, loY = 0;
			for (Line line : mLines) {
				for (LinePoint p : line.getPoints()) {
					loX = Math.min(loX, p.getX());
					hiX = Math.max(hiX, p.getX());
					loY = Math.min(loY, p.getY());
					hiY = Math.max(hiY, p.getY());
					any = true;
				}
			}
			// With no point in any line and a range unset, nothing is drawn.
			if (!any) return;
			if (!mRangeXSet) {
				minX = loX;
				maxX = hiX;
			}
			if (!mRangeYSet) {
				minY = loY;
				maxY = hiY;
			}
		}
		// Guards the division in y(): if every Y is 0 the range 0..0 becomes 0..1, so the points
		// sit on the bottom edge.
		if (maxY <= minY) maxY = minY + 1;

		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop() + BarGraph.TEXT_ROOM_DP * mDensity;
		float bottom = getHeight() - getPaddingBottom() - BarGraph.TEXT_ROOM_DP * mDensity;
		// The slot count is the X span plus 1; for example, a width of 300 with X 0..2 gives three
		// slots of 100, and x() puts X=1 at 150.
		float slot = (right - left) / (Math.max(maxX - minX, 0) + 1);

		if (mLineToFill >= 0 && mLineToFill < mLines.size()) {
			Line line = mLines.get(mLineToFill);
			ArrayList<LinePoint> points = line.getPoints();
			if (points.size() > 1) {
				mPath.reset();
				// The path starts on the bottom edge under the first point and ends under the
				// last, so close() seals the area along the bottom.
				mPath.moveTo(x(points.get(0), left, slot, minX), bottom);
				for (LinePoint p : points) {
					mPath.lineTo(x(p, left, slot, minX), y(p, top, bottom, minY, maxY));
				}
				mPath.lineTo(x(points.get(points.size() - 1), left, slot, minX), bottom);
				mPath.close();
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(line.getColor());
				// The alpha is set after setColor, which replaces the whole ARGB value, so the
				// fill is the line's colour at 0x40 opacity.
				mPaint.setAlpha(0x40);
				canvas.drawPath(mPath, mPaint);
			}
		}

		for (Line line : mLines) {
			ArrayList<LinePoint> points = line.getPoints();
			// The style and width are reset for each line because the fill pass and the previous
			// line's dots leave the Paint in FILL.
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2 * mDensity);
			mPaint.setColor(line.getColor());
			for (int i = 1; i < points.size(); i++) {
				LinePoint a = points.get(i - 1), b = points.get(i);
				canvas.drawLine(x(a, left, slot, minX), y(a, top, bottom, minY, maxY),
						x(b, left, slot, minX), y(b, top, bottom, minY, maxY), mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			for (LinePoint p : points) {
				if (Color.alpha(p.getColor()) == 0) continue;
				float px = x(p, left, slot, minX), py = y(p, top, bottom, minY, maxY);
				mPaint.setColor(p.getColor());
				canvas.drawCircle(px, py, 4 * mDensity, mPaint);
				if (p.getLabel() != null) {
					// The label uses the dot's paint, so it has the same colour and is centred 8dp
					// above the dot's centre.
					canvas.drawText(p.getLabel(), px, py - 8 * mDensity, mPaint);
				}
			}
		}
	}

	private float x(LinePoint p, float left, float slot, float minX) {
		return left + (p.getX() - minX + 0.5f) * slot;
	}

	private float y(LinePoint p, float top, float bottom, float minY, float maxY) {
		// Values outside the Y range are clamped to the top or bottom edge.
		float value = Math.max(minY, Math.min(maxY, p.getY()));
		return bottom - (bottom - top) * (value - minY) / (maxY - minY);
	}
}

package com.eltevel.widget.imageview.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltevel.widget.imageview.imagezoom.utils.IDisposable;

/**
 * ImageView drawn through a matrix: a base matrix places the image as the display type asks, and
 * a user matrix on top of it holds the zoom and the pan.
 */
public class ImageViewTouchBase extends ImageView implements IDisposable {

	public enum DisplayType {
		/** The image at its own size, centred; the default. */
		NONE,
		/** The image scaled to fit the view, centred. */
		FIT_TO_SCREEN
	}

	protected static final float MAX_ZOOM = 4f;

	protected final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();
	protected DisplayType mDisplayType = DisplayType.NONE;

	public ImageViewTouchBase(Context context) {
		this(context, null);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		if (type == mDisplayType) return;
		mDisplayType = type;
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also called from ImageView's constructor, before the fields of this class exist.
		if (mSuppMatrix != null) {
			mSuppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) updateBaseMatrix();
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			float scale = mDisplayType == DisplayType.FIT_TO_SCREEN ? Math.min(getWidth() / dw, getHeight() / dh) : 1f;
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		}
		applyMatrix();
	}

	/** The user zoom; 1 is the base placement. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Where the image is drawn in the view, or null without an image. */
	protected RectF getBitmapRect() {
		Drawable d = getDrawable();
		if (d == null) return null;
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDisplayMatrix.mapRect(mRect);
		return mRect;
	}

	protected void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * Keeps the image on screen: centred along a side shorter than the view, and with no gap at the
	 * edges along a longer one.
	 */
	protected void center() {
		applyMatrix();
		RectF r = getBitmapRect();
		if (r == null) return;
		float dx = 0, dy = 0;
		if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
		else if (r.left > 0) dx = -r.left;
		else if (r.right < getWidth()) dx = getWidth() - r.right;
		if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
		else if (r.top > 0) dy = -r.top;
		else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/** Back to the base placement. */
	public void resetDisplay() {
		mSuppMatrix.reset();
		applyMatrix();
	}

	@Override
	public void dispose() {
		setImageDrawable(null);
	}
}

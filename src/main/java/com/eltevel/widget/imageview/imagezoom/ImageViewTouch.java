/*
 * Adds touch gestures to the matrix-drawn image of ImageViewTouchBase. A pinch scales the user
 * matrix around the fingers' focus point, and a drag moves it, but only while zoomed past 1. A
 * double tap resets it. After each change, center() applies the matrix again and pushes the image
 * back so no gap shows at an edge. canScrollHorizontally reports whether the image still extends
 * past the view on the asked side.
 */
package com.eltevel.widget.imageview.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable image: pinch to zoom (1x to MAX_ZOOM), drag to pan a zoomed image, double tap to go
 * back. While zoomed, a horizontal drag pans the image until its edge, and only then does a
 * surrounding ViewPager take it.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total zoom to the range 1 to MAX_ZOOM. For example, at scale 3.5
				// a detector factor of 1.5 asks for 5.25, which is cut to 4, so the factor
				// actually applied is 4 / 3.5 ≈ 1.14.
				float scale = Math.max(1f, Math.min(MAX_ZOOM, getScale() * detector.getScaleFactor()));
				float factor = scale / getScale();
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				center();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At 1x there is nothing to pan, so returning false leaves the drag unhandled.
				if (getScale() <= 1f) return false;
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to move the image with the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				center();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				resetDisplay();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Scroll and double-tap detection is skipped during a pinch, so two-finger movement does
		// not also pan.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getScale() <= 1f) return false;
		RectF r = getBitmapRect();
		if (r == null) return false;
		// A negative direction asks whether part of the image is still hidden off the left edge. A
		// positive one asks whether the image's right edge is still past the view's width.
		return direction < 0 ? r.left < 0 : r.right > getWidth();
	}
}

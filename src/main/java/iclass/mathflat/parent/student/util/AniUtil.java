package iclass.mathflat.parent.student.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 효과 줘서 화면전환 시키는 애니메이터
 */

//애니메이션 관련(확대했다가 축소하도록)
public class AniUtil {

	//duration: 애니메이터 지속시간
	private static final int mShortAnimationDuration = 200;
	private static Animator mCurrentAnimator;
	float startScale;
	Rect startBounds;
	View finalView;
	
	//애니메이션을 위한 메소드. 이미지뷰를 시작 위치로 축소하며 숨김
	public void mainMenuClose(final View startView, final View finalView){

		finalView.getVisibility();

		// Animations to run in parallel:
		// Animate the expanded image from its bounds *to* its thumbnail
		// bounds.
		final AnimatorSet set = new AnimatorSet();

		// Note: The AnimatorSet performs some optimizations that make
		// this operation efficient for small images as well.
		set.play(
				ObjectAnimator.ofFloat(finalView, View.X, ((startBounds.left + startBounds.right) / 2.0f   ) ))
				.with(ObjectAnimator.ofFloat(finalView, View.Y
						,  ((startBounds.top + startBounds.bottom) / 2.0f )))
				.with(ObjectAnimator.ofFloat(finalView, View.SCALE_X,
						startScale
						))
				.with(ObjectAnimator.ofFloat(finalView, View.SCALE_Y,
						startScale
						));


		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCurrentAnimator == set) {
					finalView.setVisibility(View.GONE);
					mCurrentAnimator = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (mCurrentAnimator == set) {
					finalView.setVisibility(View.GONE);
					mCurrentAnimator = null;
				}
			}
		});
		mCurrentAnimator = set;
		set.start();
	}
	
	
	
	
	
	//애니메이션을 위한 메소드. 이미지뷰를 시작 크기로 축소하며 숨김
	public void finish(){

		final AnimatorSet set = new AnimatorSet();

		// Note: The AnimatorSet performs some optimizations that make
		// this operation efficient for small images as well.
		set.play(ObjectAnimator.ofFloat(finalView, View.SCALE_X,
				startScale
				))
				.with(ObjectAnimator.ofFloat(finalView, View.SCALE_Y,
						startScale
						));


		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCurrentAnimator == set) {
					finalView.setVisibility(View.GONE);
					mCurrentAnimator = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (mCurrentAnimator == set) {
					finalView.setVisibility(View.GONE);
					mCurrentAnimator = null;
				}
			}
		});
		mCurrentAnimator = set;
		set.start();
	}
	
	
	
	
	
	
	

	//애니메이션을 위한 메소드. 이미지뷰를 시작 위치에서 확대
	public void start(final Rect startBounds, final View finalView){

		
		
		// If there's an animation in progress, cancel it immediately and
		// proceed with this one.
		if (mCurrentAnimator != null) {
			Animator running = mCurrentAnimator;
			mCurrentAnimator = null;
			running.cancel();
		}

		this. finalView = finalView;
		this.startBounds = startBounds;
		

		// Calculate the starting and ending bounds for the zoomed-in image.
		
		// The end bounds for the expanded picture.
		final Rect finalBounds = new Rect();

		finalView.getGlobalVisibleRect(finalBounds);
				
		// The start scale factor used in the animation below. A view that was never laid out has
		// no bounds yet and opens without scaling.
		startScale = finalBounds.height() > 0 ? (float)startBounds.height() / finalBounds.height() : 1f;
				
		// Calculate the ending scale.
		final float endScale = 1.0f;

		// Since the scaling same scaling factor for both dimensions may
		// come at the expense of cutting off part of one
		// of the dimension, we will adjust the pixel offset to place the
		// expanded view around the thumbnail view accordingly.

		final float startWidthExtra = ( startBounds.width() - startScale * finalBounds.width()  )  / 2 ;

		startBounds.left   += startWidthExtra;
		startBounds.right-= startWidthExtra;

		final float startPivotX  = (((startBounds.left   + startBounds.right) / 2.0f)-  finalBounds.left  );
		final float startPivotY=  (((startBounds.top+startBounds.bottom) / 2.0f ) -  finalBounds.top );

		// For better visual effect, show the previously hidden view while
		// performing scaling transformation
		
		final AnimatorSet set = new AnimatorSet();
		finalView.setPivotX(startPivotX);
		finalView.setPivotY(startPivotY);
		
		set.play(ObjectAnimator
				.ofFloat(finalView, View.SCALE_X,  startScale, endScale ))
				.with(ObjectAnimator
						.ofFloat(finalView, View.SCALE_Y,  startScale, endScale));
								

		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCurrentAnimator == set) {
					mCurrentAnimator = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (mCurrentAnimator == set) {
					mCurrentAnimator = null;
				}
			}
		});
		set.start();
		finalView.setVisibility(View.VISIBLE);
		mCurrentAnimator = set;

	}
}

package iclass.mathflat.parent.student.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProblemImageView extends ImageView {

	private SmartImageTask currentTask;
	private static final int LOADING_THREADS = 4;
	/**
	 * Static, so every view shares it; at most four loads run at once.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	private final float 				INIT_SCALE_VALUE = 1;
	private float 						SCALE_VALUE;
	private float			 			DENSITY;
	
	public ProblemImageView(Context context) {
		super(context);
        init();
	}

	public ProblemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

	public ProblemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);      
        init();
    }
	
	/*
	 * Cancel all threads from the thread pool for image loading.  This is useful when there are many images loaded into a listView and the view is being scrolled. 
	 * Threads no longer needed should be cancelled instead of waiting for them all to finish.
	 */
	public static void cancelAllTasks() {
	    // shutdownNow interrupts running loads, and a shut-down executor rejects new tasks, so a
	    // fresh pool replaces it.
	    threadPool.shutdownNow();
	    threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	}
	
	/*
	 * <<필독!>>
	 * scaleValue는  디바이스 기준값 0.5 미만 OR 2 초과 값을 사용하는 것은 금물.  
	 * Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*SCALE_VALUE), (int)(bitmap.getHeight()*SCALE_VALUE), false);
	 * 부분을 이용하게 되어 OOM 위험성이 있음.
	 * ex> x1~x1.2, x0.5~x0.6 값이면 적당함.
	 *  
	 */
	public void setScaleValue (float scaleValue) {
		DENSITY = getResources().getDisplayMetrics().density;
		// Scale includes screen density, e.g. 1.2 on density 2 gives 2.4 times the decoded size.
		SCALE_VALUE =  INIT_SCALE_VALUE * scaleValue * DENSITY; 
	}
	
	private void init() {
		/*
		 * Init DENSITY for scaling view. 
		 */
		DENSITY = getResources().getDisplayMetrics().density;
		SCALE_VALUE = INIT_SCALE_VALUE * DENSITY;
	    setScaleType(ScaleType.FIT_CENTER);
	}
	
	public void setImageProblemUrl(final String uri) {
		SmartImage image = new WebImage_inSampleSize_1(uri);
		setImageProblem(image, null, null, null, 0);
	}
	
	public void setImageProblemUrl(final String uri, int position, OnCompleteHeightListener l) {
		SmartImage image = new WebImage_inSampleSize_1(uri);
		setImageProblem(image, null, null, l, position);
	}

    // scaling을 안하거나 문제 특성상 [1~2 사이] 정도의 값을 가지면서 위 scaling 값을 가지지 않게할 때 사용
    public void setImageProblemUrl(final String uri, int scaleValue) {
        // Sets the scale outright, without density; it stays for later loads on this view until
        // changed again.
        SCALE_VALUE = scaleValue;
        SmartImage image = new WebImage_inSampleSize_1(uri);
        setImageProblem(image, null, null, null, 0);
    }
	
	/**
	 * A null loadingResource keeps the current image while loading; a null listener skips the
	 * height report.
	 */
	public void setImageProblem(final SmartImage image, final Integer fallbackResource, Integer loadingResource, final OnCompleteHeightListener completeL, final int problemIndex) {
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		
		// Only one load per view: the previous task is cancelled before the new one starts.
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}
		
		currentTask = new SmartImageTask(getContext(), image);
		currentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
                if (bitmap != null) {
					// Casts truncate, e.g. 300x201 at scale 1.5 gives 450x301.
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*SCALE_VALUE), (int)(bitmap.getHeight()*SCALE_VALUE), false);
                    setImageBitmap(bitmap);
                } else if (fallbackResource != null) {
                	setImageResource(fallbackResource);
                }
                
                if (completeL != null) {
					// a failed load reports a height of 0
					completeL.onComplete(problemIndex, bitmap != null ? bitmap.getHeight() : 0);
                }
			}
		});
		
		threadPool.execute(currentTask);
	}
}

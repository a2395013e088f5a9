package iclass.mathflat.parent.student.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that loads its picture from a URL off the main thread, through SmartImageTask and
 * WebImage_inSampleSize_1. A new URL clears the picture shown and cancels the load still running
 * for this view, so a recycled list row never shows an earlier picture.
 */
public class SmartImageView extends ImageView {

	private static final int LOADING_THREADS = 4;
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);

	private SmartImageTask currentTask;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}
		setImageDrawable(null);
		currentTask = new SmartImageTask(getContext(), new WebImage_inSampleSize_1(url));
		currentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
			}
		});
		threadPool.execute(currentTask);
	}
}

package iclass.mathflat.parent.student.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Loads one SmartImage on a worker thread and hands the bitmap (null when loading failed) to the
 * OnCompleteHandler on the UI thread. A cancelled task delivers nothing.
 */
public class SmartImageTask implements Runnable {

	private static final int BITMAP_READY = 0;

	private final Context context;
	private final SmartImage image;
	private OnCompleteHandler onCompleteHandler;
	private volatile boolean cancelled = false;

	/**
	 * Runs onComplete on the main thread, whichever thread the task ran on.
	 */
	public static class OnCompleteHandler extends Handler {

		public OnCompleteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			onComplete((Bitmap) msg.obj);
		}

		public void onComplete(Bitmap bitmap) {
		}
	}

	public SmartImageTask(Context context, SmartImage image) {
		this.context = context;
		this.image = image;
	}

	@Override
	public void run() {
		if (image == null || cancelled) return;
		Bitmap bitmap = image.getBitmap(context);
		if (!cancelled && onCompleteHandler != null) {
			onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(BITMAP_READY, bitmap));
		}
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	public void cancel() {
		cancelled = true;
	}
}

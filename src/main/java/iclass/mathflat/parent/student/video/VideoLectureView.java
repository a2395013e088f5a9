/*
 * Extends VideoView so that every start and pause call also tells one optional listener, after the
 * player has acted.
 */
package iclass.mathflat.parent.student.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView for lecture videos that tells a listener when playback starts or pauses.
 */
public class VideoLectureView extends VideoView {

	public interface OnPlayPauseListener {
		public void onPlay();

		public void onPause();
	}

	/**
	 * There is a single listener: setting a new one replaces the old one, and null stops
	 * notification.
	 */
	private OnPlayPauseListener mListener;

	public VideoLectureView(Context context) {
		super(context);
	}

	public VideoLectureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPlayPauseListener(OnPlayPauseListener listener) {
		mListener = listener;
	}

	@Override
	public void start() {
		// super runs first, so the listener sees the new state. It fires on every call, even when
		// playback was already running.
		super.start();
		if (mListener != null) {
			mListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mListener != null) {
			mListener.onPause();
		}
	}
}

/*
 * Image view that downloads a bitmap from a URL on the shared thread-pool executor and shows it,
 * with an optional drawable as fallback. Both setImageUrl overloads start a DownloadImageTask,
 * which decodes in the background and applies the result on the UI thread.
 */
package iclass.mathflat.parent.student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageSimpleURLView extends ImageView{

	/**
	 * Fallback drawable id, where 0 means none. The one-argument overload keeps any earlier value.
	 */
	int resource;
	
	public ImageSimpleURLView(Context context) {
		super(context);
	}

	public ImageSimpleURLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageSimpleURLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url){
		new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				url);
	}

	public void setImageUrl(String url, int resource){
		this.resource = resource;
				
		// A null URL starts no download, so the fallback is not applied either.
		if(url != null){
			new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					url);
		}
	}
	
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				try {
					mIcon11 = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {

			}
			
			// Any failure, including data that cannot be decoded, returns null here.
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Fall back to the given resource when the download failed
			if (result != null) {
				setImageBitmap(result);
			} else if(resource != 0){
				setImageResource(resource);
			}
		}
	}
}

package iclass.mathflat.parent.student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageURLView extends ImageView {

	String url;
	LinearLayout mLayout;
	int mBaseHeight;
	public ImageURLView(Context context) {
		super(context);
	}

	public ImageURLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageURLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The task reads the url field only when it runs, so a call made before then makes earlier
	 * tasks load the newer URL.
	 */
	public void setImageUrl(String url){
		this.url = url;
		new downloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
	}
	
	public void setImageUrl(String url, LinearLayout layout){
		this.url = url;
		mLayout = layout;
		new downloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
	}

	private class downloadTask extends AsyncTask<Void, Bitmap, Bitmap>{

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			
			try{
				URL Url = new URL(url);
				URLConnection con = Url.openConnection();
				con.connect();
				BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
			
				bitmap = BitmapFactory.decodeStream(bis);
				
				bis.close();
				Log.d("이미지뷰", url);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			// A failed download passes null and leaves the view as it is. The height is doubled
			// once from the first laid-out height; an unlaid-out view keeps its size.
			// The new params fit only a LinearLayout parent.
			if (bm == null) {
				return;
			}
			setImageBitmap(bm);
			if (getWidth() == 0 || getHeight() == 0) {
				return;
			}
			if (mBaseHeight == 0) {
				mBaseHeight = getHeight();
			}
			// Keep the current width and double the original height
			setLayoutParams(new LinearLayout.LayoutParams(getWidth(), mBaseHeight * 2));
		}
	}
}

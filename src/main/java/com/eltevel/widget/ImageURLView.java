/*
 * ImageView that downloads a bitmap from a URL on an AsyncTask and shows it when the task
 * finishes. Each setImageUrl call stores the URL in a shared field and starts a new task, which
 * reads that field once it runs in the background. After the bitmap is set, the view's layout
 * params are replaced with LinearLayout params sized from its current width and height.
 */
package com.eltevel.widget;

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
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageURLView extends ImageView{

	String url;
	LinearLayout mLayout;
	public ImageURLView(Context context) {
		super(context);
	}

	public ImageURLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageURLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url){
		this.url = url;
		new downloadTask().execute();
	}
	
	public void setImageUrl(String url, LinearLayout layout){
		this.url = url;
		mLayout = layout;
		new downloadTask().execute();
	}
	
	/**
	 * Runs the download off the main thread and applies the result on the main thread. A malformed
	 * URL or an I/O failure is only printed, and the task then returns a null bitmap.
	 */
	private class downloadTask extends AsyncTask<Void, Bitmap, Bitmap>{

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bm = null;
			URL aryURL = null;
			InputStream is = null;
			BufferedInputStream bis = null;
			try{
				aryURL = new URL(url);
				URLConnection conn = aryURL.openConnection();
				conn.connect();
				is = conn.getInputStream();
				bis = new BufferedInputStream(is);
				// Decodes straight from the buffered network stream. A response that cannot be
				// decoded yields null.
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				Log.d("\ufffd\u0339\ufffd\ufffd\ufffd\ufffd\ufffd", url);
			}catch(MalformedURLException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			return bm;
		}
		@Override
		protected void onPostExecute(Bitmap bm){
			ImageURLView.this.setImageBitmap(bm);
			// Keeps the current width and doubles the height: a 200×150 view becomes 200×300.
			ImageURLView.this.setLayoutParams(new LinearLayout.LayoutParams(ImageURLView.this.getWidth(), ImageURLView.this.getHeight()*2));
		}
		
	}
}

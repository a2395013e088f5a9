/*
 * Fetches the URL over a plain URLConnection and decodes the stream into a Bitmap, turning any
 * failure into null.
 */
package iclass.mathflat.parent.student.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * An image at a URL, downloaded and decoded at full size (inSampleSize 1). Null when it cannot be
 * loaded.
 */
public class WebImage_inSampleSize_1 implements SmartImage {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private final String url;

	public WebImage_inSampleSize_1(String url) {
		this.url = url;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		// A null URL returns null without opening a connection.
		if (url == null) return null;
		try {
			URLConnection conn = new URL(url).openConnection();
			// The timeouts are in milliseconds: 5 s to connect and 10 s between reads.
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				// The stream is closed even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Common interface for sources that produce a Bitmap from a Context.
 */
package iclass.mathflat.parent.student.imageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}

/*
 * Creates one centre-cropped SmartImageView per picture name and adds it to the pager, then
 * removes that view when the pager destroys the page. The view itself serves as the page key,
 * which isViewFromObject compares by identity. A tap starts SNS_ImageViewer with the whole name
 * list, the tapped index and the mode "sns_picture".
 */
package iclass.mathflat.parent.student.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.imageview.SmartImageView;

import java.util.ArrayList;

/**
 * Pages of a feed post's pictures. The names are relative to InitSet.SNS_IMAGE_FOLDER; tapping a
 * page opens SNS_ImageViewer on all of them at that page.
 */
public class SNS_Multiple_ImageAdapter extends PagerAdapter {

	private final Context mContext;
	/**
	 * Kept by reference, not copied, so getCount follows the caller's list as it is at each call.
	 */
	private final ArrayList<String> mImageURL;

	public SNS_Multiple_ImageAdapter(Context context, ArrayList<String> imageURL) {
		mContext = context;
		mImageURL = imageURL;
	}

	@Override
	public int getCount() {
		return mImageURL.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		SmartImageView iv = new SmartImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// SNS_IMAGE_FOLDER ends with '/', so the name is appended directly and must not start with
		// one.
		iv.setImageUrl(InitSet.SNS_IMAGE_FOLDER + mImageURL.get(position));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SNS_ImageViewer.class);
				// The whole list goes under "imageURL", with the tapped index under
				// "imageCurrentItem", so the viewer can page through every picture.
				intent.putExtra("imageURL", mImageURL);
				intent.putExtra("imageCurrentItem", position);
				intent.putExtra("mode", "sns_picture");
				// NEW_TASK because mContext need not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Renders a text entry with at most one picture. Text parts come from SNS_Item_Text.getView.
 * Tapping the picture opens SNS_ImageViewer on that single image.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.SNS_ImageViewer;
import iclass.mathflat.parent.student.imageview.SmartImageView;

import java.util.ArrayList;

public class SNS_Item_SingleImage extends SNS_Item_Text {
	public static final int TYPE = 1;


	/**
	 * SNS_ListAdapter creates a new instance for every getView call, so this field holds this
	 * row's picture name when the click listener reads it later.
	 */
	String ImageURL;

	public SNS_Item_SingleImage(SNS mSNS) {
		super(mSNS);
	}

	@Override
	public View getView(Context context, ArrayList<SNS_Item> item, int position, View convertView) {
		super.getView(context, item, position, convertView);

		ImageURL = mItem.get(position).getPictureURL();

		ArrayList<String> ImageURL_list = new ArrayList<String>();
		ImageURL_list.add(ImageURL);


		SmartImageView iv = (SmartImageView) convertView.findViewById(R.id.sns_single_imageview);
		// An empty picture name means a text-only post. The view is hidden rather than left
		// showing an image from a recycled row.
		if (ImageURL.equals("")) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
			// The stored name is relative to SNS_IMAGE_FOLDER.
			iv.setImageUrl(InitSet.SNS_IMAGE_FOLDER + ImageURL);
			iv.setTag(ImageURL_list);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<String> ImageURL_list = new ArrayList<String>();
					ImageURL_list.add(ImageURL);
					Intent intent = new Intent(mContext, SNS_ImageViewer.class);
					intent.putExtra("imageURL", ImageURL_list);
					// The viewer receives a one-element list, start index 0 and the "sns_picture"
					// mode.
					intent.putExtra("imageCurrentItem", 0);
					intent.putExtra("mode", "sns_picture");
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

}

/*
 * Renders a feed entry that has text plus a swipeable gallery of several pictures. getView first
 * lets SNS_Item_Text fill the shared text views. setImageContainer then turns the item's single
 * picture string into full image URLs and binds them to the ViewPager inside a PagerContainer.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.PagerContainer;
import iclass.mathflat.parent.student.gallery.SNS_Multiple_ImageAdapter;

import java.util.ArrayList;

public class SNS_Item_MultipleImage extends SNS_Item_Text {
	public static final int TYPE = 2;

	public SNS_Item_MultipleImage(SNS mSNS) {
		super(mSNS);
	}

	@Override
	public View getView(Context context, ArrayList<SNS_Item> item, int position, View convertView) {
		super.getView(context, item, position, convertView);
		setImageContainer(convertView);


		return convertView;
	}

	private void setImageContainer(View convertView) {
		PagerContainer container = (PagerContainer) convertView.findViewById(R.id.sns_multiple_image);
		final ViewPager viewPager = container.getViewPager();
		container.setStateSave(mItem,mPosition);

		ArrayList<String> remoteImgList = new ArrayList<String>();

		remoteImgList = getMultipleImageURL(mPosition);
		PagerAdapter adapter = new SNS_Multiple_ImageAdapter(mContext,remoteImgList);

		viewPager.setAdapter(adapter);
		viewPager.setFilterTouchesWhenObscured(true);
		// Reopens the page stored on the item, so a recycled row shows the same picture the user
		// last swiped to.
		viewPager.setCurrentItem(mItem.get(mPosition).getCurrentImageItem());
		// A limit equal to the page count keeps every picture page loaded on both sides instead of
		// rebuilding pages while swiping.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setPageMargin(20);

		viewPager.setClipChildren(true);

	}

	// The picture URL holds a common prefix followed by "|"-separated image names.
	@Override
	public ArrayList<String> getMultipleImageURL(int position) {
		String urls = mItem.get(position).getPictureURL();
		int start,end;
		start = 0;
		// The string must hold at least one "|". Everything before the first "|" is the shared
		// prefix. For example, "dir/|a.jpg|b.jpg" with a picture number of 2 gives prefix "dir/".
		end = urls.indexOf("|");
		String prefix = urls.substring(start,end);
		ArrayList<String> urlList = new ArrayList<String>();

		start = end+1;
		for(int i = 0; i<mItem.get(position).getPictureNumber();  i++){
			// The last image takes the rest of the string, so no trailing "|" is needed. Tracing
			// "dir/|a.jpg|b.jpg": i=0 cuts "a.jpg" up to the next "|", and i=1 takes "b.jpg". The
			// result is ["dir/a.jpg", "dir/b.jpg"].
			if(i == mItem.get(position).getPictureNumber()-1){
				urlList.add(prefix.concat(urls.substring(start)));

			}else{
				end = urls.indexOf("|",start);
				urlList.add(prefix.concat(urls.substring(start,end)));
				start = end+1;
			}
		}

		return urlList;
	}
}

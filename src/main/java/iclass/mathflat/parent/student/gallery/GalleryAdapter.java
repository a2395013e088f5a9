package iclass.mathflat.parent.student.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of picked pictures: each cell shows the thumbnail of a file on the device, loaded through
 * the given ImageLoader. In multiple-pick mode a check box shows whether the item is selected.
 */
public class GalleryAdapter extends BaseAdapter {

	/**
	 * The cell height in dp, converted to pixels with the screen density; for example, 100 × 3.0
	 * gives 300 px, truncated to whole pixels.
	 */
	private static final int CELL_HEIGHT_DP = 100;

	private final Context mContext;
	private final ImageLoader imageLoader;
	/**
	 * The adapter's own list; addAll copies the caller's items into it instead of keeping the
	 * caller's list.
	 */
	private final ArrayList<MultipleGalleryItem> data = new ArrayList<MultipleGalleryItem>();
	private boolean isActionMultiplePick;

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		mContext = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MultipleGalleryItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		// Takes effect at the next getView; nothing is redrawn here.
		this.isActionMultiplePick = isMultiplePick;
	}

	/**
	 * Replaces the shown items with files.
	 */
	public void addAll(ArrayList<MultipleGalleryItem> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView imgQueue;
		CheckBox imgQueueMultiSelected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			FrameLayout cell = new FrameLayout(mContext);
			int height = (int) (CELL_HEIGHT_DP * mContext.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

			holder = new ViewHolder();
			holder.imgQueue = new ImageView(mContext);
			holder.imgQueue.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.imgQueue, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

			holder.imgQueueMultiSelected = new CheckBox(mContext);
			// Not clickable or focusable, so taps reach the grid item itself and the check box
			// only displays the state.
			holder.imgQueueMultiSelected.setClickable(false);
			holder.imgQueueMultiSelected.setFocusable(false);
			cell.addView(holder.imgQueueMultiSelected, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MultipleGalleryItem item = data.get(position);
		imageLoader.displayImage("file://" + item.sdcardPath, holder.imgQueue);

		// Both branches set visibility, because a recycled cell may have been shown in the other
		// mode.
		if (isActionMultiplePick) {
			holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			holder.imgQueueMultiSelected.setChecked(item.isSeleted);
		} else {
			holder.imgQueueMultiSelected.setVisibility(View.GONE);
		}
		return convertView;
	}
}

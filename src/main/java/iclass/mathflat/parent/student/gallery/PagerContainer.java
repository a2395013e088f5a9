package iclass.mathflat.parent.student.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.sns.SNS_Item;
import iclass.mathflat.parent.student.widget.PagerContainer2;

import java.util.ArrayList;

/**
 * Picture pager of a feed row. The page shown is saved on the row's SNS_Item, so a recycled row
 * reopens on the same picture.
 */
public class PagerContainer extends PagerContainer2 {

	private ArrayList<SNS_Item> mItems;
	private int mPosition;

	public PagerContainer(Context context) {
		this(context, null);
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				if (mItems != null && mPosition < mItems.size()) {
					mItems.get(mPosition).setCurrentImageItem(page);
				}
			}
		});
	}

	/**
	 * From now on, page changes are saved into items.get(position).
	 */
	public void setStateSave(ArrayList<SNS_Item> items, int position) {
		mItems = items;
		mPosition = position;
	}
}

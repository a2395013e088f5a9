package iclass.mathflat.parent.student.online;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Holds the numbered two-column problem pages in the order they were added. The screen reads them
 * back with getView and stacks them itself; as a PagerAdapter it shows the same pages one by one.
 */
public class Online_GetProblem_PageAdapter extends PagerAdapter {

	ArrayList<LinearLayout> mPages;

	public Online_GetProblem_PageAdapter() {
		mPages = new ArrayList<LinearLayout>();
	}

	public void addView(LinearLayout page) {
		mPages.add(page);
		notifyDataSetChanged();
	}

	public View getView(int position) {
		return mPages.get(position);
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		container.addView(page);
		return page;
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

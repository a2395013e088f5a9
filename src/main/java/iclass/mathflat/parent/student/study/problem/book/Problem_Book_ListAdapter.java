/*
 * Declares what book screens need from a problem list adapter: BaseAdapter-style queries, mode
 * access, rebuilding one row, setting every result at once, and attaching the LinearLayout the
 * rows are drawn into.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public interface Problem_Book_ListAdapter{
	/**
	 * Interface fields are implicitly public static final, so this is a constant; an implementing
	 * class's own OpenDateTime field hides it rather than setting it.
	 */
	public String OpenDateTime = "";
	public View getView(int position, View convertView, ViewGroup parent);
	public Problem_Book_ListItem getItem(int position);
	public int getCount();
	public long getItemId(int position);
	public void setMode(int mode);
	public int getMode();
	public void changeView(int position);
	public void notifyDataSetChanged();
	public void setPageResultAll(int result);
	public void setBookLayout(LinearLayout bookLayout);
}

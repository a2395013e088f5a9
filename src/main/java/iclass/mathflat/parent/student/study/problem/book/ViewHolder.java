/*
 * Caches a page row's child views and the position it currently shows, so the adapter can bind the
 * row and handle clicks without repeated lookups.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView Book_PageList_ListItem_PageText;
	TextView Book_PageList_ListItem_ChapterText;
	ImageButton Book_PageList_ListItem_CheckBtn;
	ImageButton Book_PageList_ListItem_HomeWorkBtn;
	LinearLayout Book_PageList_ListItem_Container;
	View Book_PageList_ListItem_PageBar;
	/**
	 * Rewritten on every bind; the click handlers read it to find the item the recycled row
	 * currently shows.
	 */
	int position;
}

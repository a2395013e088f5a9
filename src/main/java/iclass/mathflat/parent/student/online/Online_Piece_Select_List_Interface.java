/*
 * Shared row contract: provide a view, set checked and expanded state.
 */
package iclass.mathflat.parent.student.online;

import android.view.View;

public interface Online_Piece_Select_List_Interface {
	View getView();
	void setChecked(boolean isChecked);
	void setOpened(boolean isOpened);
}

/*
 * Declares a fragment activity with a piece ID, frame and intent; its creation step only runs the
 * base setup and sets no layout.
 */
package iclass.mathflat.parent.student.online;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class Online_Piece_My_Report extends FragmentActivity {
	int mPieceID;
	FrameLayout mFrame;
	Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}

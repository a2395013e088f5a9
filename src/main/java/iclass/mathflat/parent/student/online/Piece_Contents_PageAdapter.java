package iclass.mathflat.parent.student.online;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The two pages of Piece_Report_Dialog, in the order of its tabs: 0 is the summary and 1 the
 * problem list. Both read the dialog's data, so the dialog builds this adapter only after its
 * result has loaded.
 */
public class Piece_Contents_PageAdapter extends FragmentPagerAdapter {

	Context mContext;

	Piece_Contents_Brief mBrief;
	Piece_Contents_ProblemList mProblemList;

	public Piece_Contents_PageAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
		mBrief = new Piece_Contents_Brief();
		mProblemList = new Piece_Contents_ProblemList();
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return mBrief;
			case 1:
				return mProblemList;
		}
		return null;
	}

	@Override
	public int getCount() {
		// Must match the two tabs the dialog adds.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return "학습지 개요";
			case 1:
				return "문항별 분석";
		}
		return null;
	}
}

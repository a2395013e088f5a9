/*
 * Hosts the online study section as a fragment holding a ViewPager whose pages come from
 * Online_PagerAdapter. The adapter is built on the child fragment manager so the pages are nested
 * inside this fragment.
 */
package iclass.mathflat.parent.student.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class Online extends BaseFragment {
    Online_PagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    PreferenceUser pref;
    View view;

    public Online()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.online_study, null);

        pref = new PreferenceUser(getActivity().getBaseContext());
        mSectionsPagerAdapter = new Online_PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.Online_Pager);
        // Keeps up to three pages on each side of the visible one alive, so swiping back does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        return view;
    }


}

/*
 * Shows a two-page pager for one student, keeping that student's ID through recreation.
 * newInstance stores the ID in the arguments. onCreateView inflates the layout, reads the ID and
 * calls initSetSchedule, which builds a fresh adapter holding the ID and attaches it to the pager.
 * refresh repeats that build. onSaveInstanceState and onResume keep the ID under the same key, so
 * the ID survives when arguments are missing.
 */
package iclass.mathflat.parent.student.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.manage.schedule.Schedule_Plan_Book_ListItem;
import iclass.mathflat.parent.student.manage.schedule.Schedule_Plan_Lecture_ListItem;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

/**
 * Hosts a two-page ViewPager, the unit statistics and the schedule, for one student ID.
 */
public class Manage extends BaseFragment {

    View view;
    String mStudentID;
    PreferenceUser pref;
    Manage_PagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    ArrayList<Schedule_Plan_Book_ListItem> mNextPlanBookList;
    ArrayList<Schedule_Plan_Lecture_ListItem> mNextPlanLectureList;
    ArrayList<Schedule_Plan_Book_ListItem> mPlanBookList;
    ArrayList<Schedule_Plan_Lecture_ListItem> mPlanLectureList;
    int mInitMonth = 0;
    int isWeekSet = 0;
    public static final int SET = 1, NOT = 0, NOT_ALL = -1;

    int mPosition;

    /**
     * The "StudentID" key must match the key read back in onCreateView, onSaveInstanceState and
     * onResume.
     */
    public static Manage newInstance(String StudentID) {
        Manage fragment = new Manage();
        Bundle args = new Bundle();
        args.putString("StudentID", StudentID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.online_study, null);
        pref = new PreferenceUser(getActivity().getBaseContext());
        // Arguments take priority, and saved state is read only when there are none, so that path
        // needs a non-null savedInstanceState.
        if (getArguments() == null)
            mStudentID = savedInstanceState.getString("StudentID");
        else
            mStudentID = getArguments().getString("StudentID");

        initSetSchedule();
        return view;
    }

    private void initSetSchedule() {
        // The child fragment manager makes the two pages belong to this fragment rather than to
        // the activity.
        mSectionsPagerAdapter = new Manage_PagerAdapter(getChildFragmentManager());

        mSectionsPagerAdapter.setData(mStudentID);

        mViewPager = (ViewPager) view.findViewById(R.id.Online_Pager);
        // A limit of 3 is more than the adapter's two pages, so once built both pages stay alive
        // while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);

    }

    /**
     * Replaces the pager's adapter with a new one built from the current ID, and needs the view
     * from onCreateView to exist already.
     */
    public void refresh() {
        initSetSchedule();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Guards a null bundle so the ID can always be written before passing it on.
        if (savedInstanceState == null) savedInstanceState = new Bundle();
        savedInstanceState.putString("StudentID", mStudentID);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {

        // Fallback for when the ID was not set during view creation, taken from the arguments
        // under the same key.
        if (mStudentID == null)
            mStudentID = getArguments().getString("StudentID");
        super.onResume();
    }

}

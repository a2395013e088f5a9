/*
 * Shows a three-item grid menu and swaps child fragments inside one frame to match the tapped
 * item. onCreateView reads the student ID, connects the grid adapter and this class as its click
 * listener, adds the first child under a tag, then calls showSelectFragment with the remembered
 * position. showSelectFragment creates a child only the first time its position is chosen, shows
 * it, and hides the other two. Children are kept in fields and reused, so they keep their state
 * across switches. mPosition is shared between click handling and view creation.
 */
package iclass.mathflat.parent.student.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.FragmentTransaction;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.manage.state.State;
import iclass.mathflat.parent.student.online.Online_Piece;
import iclass.mathflat.parent.student.study.problem.book.Problem_Book;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class Index extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Selected menu index: 0 is the State child, 1 the book and 2 the online piece; it is
     * reapplied each time the view is created.
     */
    int mPosition = 0;
    Context mContext;
    PreferenceUser pref;
    String mStudentID = "";
    View v;
    Index_menuGridAdapter menuAdapter;
    GridView indexMenu;

    FrameLayout mIndexFrame;
    /**
     * Only the first tag is used, when the initial State child is added in onCreateView; the adds
     * in showSelectFragment pass no tag.
     */
    String[] mFragmentTag = {"Index_State", "Index_Book", "Index_Piece"};

    State mState;
    Problem_Book mBook;
    Online_Piece mOnlinePiece;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity().getBaseContext();
        pref = new PreferenceUser(mContext);
        mStudentID  = pref.getStudentID();
        v = inflater.inflate(R.layout.index, null);

        menuAdapter = new Index_menuGridAdapter(mContext);
        mIndexFrame = (FrameLayout)v.findViewById(R.id.Index_Frame);

        //메뉴
        indexMenu=(GridView)v.findViewById(R.id.Index_Grid);
        indexMenu.setAdapter(menuAdapter);
        indexMenu.setOnItemClickListener(this);

        //초기 프래그먼트 설정
        if(mState == null) mState = new State();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The State child is added only if it is not already attached, so creating the view again
        // does not add it a second time.
        if(!mState.isAdded()) transaction.add(R.id.Index_Frame, mState, mFragmentTag[0]);

        // The transaction is committed only while the fragment has an activity; otherwise it is
        // dropped.
        if(getActivity()!= null){   //commit error 처리
            transaction.commit();
        }

        // Applies the stored selection. For example, after a tap on item 2 and a later view
        // recreation, the online piece is shown again and the other two are hidden.
        showSelectFragment(mPosition);

        return v;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        String type = bundle.getString("Type","");

    }

    public void onItemClick(AdapterView<?> v, View parent, int position, long id) {
        // Stored before switching so the choice survives recreation of the view.
        mPosition = position;
        showSelectFragment(position);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //Fragment 관리
    public void showSelectFragment(final int position) {

        // One transaction both shows or adds the chosen child and hides the rest, so the switch
        // happens in a single commit. A position outside 0 to 2 matches no case and commits an
        // empty transaction.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                // A null field means this child was never created: it is created and added once,
                // and later selections only show it.
                if(mState == null) {
                    mState = new State();
                    transaction.add(R.id.Index_Frame, mState);
                } else {
                    transaction.show(mState);
                }

                // Only children that already exist are hidden; a null field means that page was
                // never opened.
                if(mBook != null) transaction.hide(mBook);
                if(mOnlinePiece != null) transaction.hide(mOnlinePiece);

                break;
            case 1:
                if(mBook == null) {
                    mBook = new Problem_Book();
                    transaction.add(R.id.Index_Frame, mBook);
                } else {
                    transaction.show(mBook);
                }

                if(mState != null) transaction.hide(mState);
                if(mOnlinePiece != null) transaction.hide(mOnlinePiece);
                break;
            case 2:
                if(mOnlinePiece == null) {
                    mOnlinePiece = new Online_Piece();
                    transaction.add(R.id.Index_Frame, mOnlinePiece);
                } else {
                    transaction.show(mOnlinePiece);
                }

                if(mBook != null) transaction.hide(mBook);
                if(mState != null) transaction.hide(mState);

                break;
        }

        if(getActivity()!= null){   //commit error 처리
            // The fade is set only on the path that commits.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }

}

/*
 * Shows the summary screen for one online study source, either weak types or top challenge, picked
 * by the Source argument. newInstance stores the source in the fragment's arguments. onCreateView
 * reads it, sets the title and the request code, and asks the server for the problem and piece
 * counts, filling the two counters when the reply arrives. For weak types the start button opens
 * Online_GetProblem with the parent's study list. For any other source, or when that list is null,
 * it shows a toast instead.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Online_Contents_init extends Fragment implements View.OnClickListener{

    Context mContext;
    View rootView;
    TextView mTitle;
    TextView mCountProblem;
    TextView mCountPiece;
    String mSource;
    /**
     * Stays 0 unless onCreateView matches one of the two known sources.
     */
    int mSourceCode = 0;
    PreferenceUser pref;

    /**
     * Request codes for startActivityForResult, chosen by source so a returning result can be told
     * apart.
     */
    public static final int REQUEST_ONLINE_WEAK = 301; //취약유형 조각학습 결과 반환용 상수
    public static final int REQUEST_ONLINE_STRENGTH = 302; //최상위도전 조각학습 결과 반환용 상수

    String mDifficulty;
    int mProblemNumber;
    String mTestID;

    Button startBtn;

    public Online_Contents_init(){}

    /**
     * The source goes into the arguments rather than a field, so the framework restores it when it
     * recreates the fragment; onCreateView reads it from there, so instances should be made here.
     */
    public static Online_Contents_init newInstance(String source) {
        Online_Contents_init f = new Online_Contents_init();

        // Supply source as an argument.
        Bundle args = new Bundle();
        args.putString("Source", source);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity().getBaseContext();
        mSource = getArguments().getString("Source");

        rootView = inflater.inflate(R.layout.online_study_contents_init, null);
        mTitle = (TextView) rootView.findViewById(R.id.OnlineStudy_contents_title);

        // An unknown source leaves the title as in the layout and the request code at 0.
        if(mSource.equals("Online_Weak"))
        {
            mTitle.setText("취약유형 학습 현황");
            mSourceCode = REQUEST_ONLINE_WEAK;
        }
        else if(mSource.equals("Online_Strength"))
        {
            mTitle.setText("최상위 도전 학습 현황");
            mSourceCode = REQUEST_ONLINE_STRENGTH;
        }

        startBtn = (Button)rootView.findViewById(R.id.OnlineStudy_contents_startBtn);
        startBtn.setOnClickListener(this);

        mCountPiece = (TextView)rootView.findViewById(R.id.OnlineStudy_contents_count_piece);
        mCountProblem = (TextView)rootView.findViewById(R.id.OnlineStudy_contents_count_problem_num);

        initSetData();
        return rootView;
    }

    private void initSetData() {
        pref = new PreferenceUser(mContext);
        Post post = new Post();
        post.put("StudentID", pref.getId());
        post.put("Source",mSource);
        // The request runs asynchronously, so the counters keep their layout text until onSuccess.
        // A reply missing either key leaves both counters unchanged, because the exception is
        // thrown before any setText runs.
        post.post("Study/Online/Get_Init_Contents_Data.php", new PostHanddler()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                try {
                    String countProblem = result.getString("ProblemCount");
                    String countPiece = result.getString("PieceCount");

                    mCountProblem.setText(countProblem);
                    mCountPiece.setText(countPiece);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if(i == R.id.OnlineStudy_contents_startBtn)
        {
            ArrayList<Online_List_Item> mList = null;

            // Only the weak-types source fetches a list, from the parent fragment, which must then
            // be an Online_Weak; for any other source mList stays null and the toast is shown.
            if(mSource.equals("Online_Weak"))
                mList = ((Online_Weak)getParentFragment()).mUserMathData;

            if(mList != null)
            {
                Intent intent = new Intent(mContext, Online_GetProblem.class);
                intent.putExtra("Online_List_Item", mList);
                intent.putExtra("Source", mSource);
                // The list and source travel as extras, and the result returns under the source's
                // request code.
                startActivityForResult(intent, mSourceCode);
            }
            else
            {
                Toast.makeText(mContext, "학습한 유형이 없습니다.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

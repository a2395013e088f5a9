/*
 * Shows problems that share a pattern code with one problem of an online piece, so the user can
 * add one of them or swap it in. onCreate reads the pattern code, slot position and problem total
 * from the launching intent, then loadSimilarProblems posts the pattern code and fills a list from
 * the reply. The adapter's buttons call back into addItem or exchangeItem. Each packs the chosen
 * problem and the original slot data into a result intent and closes the screen. Result code 111
 * marks an add and 222 marks an exchange.
 */
package iclass.mathflat.parent.student.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_ListItem;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Online_Piece_Modify_Similar extends Activity {


    Context mContext;

    LayoutInflater inflater;
    Intent mIntent;
    String mPatternCode;
    int mPosition;
    int mProblemTotal;

    ListView mSimilarListView;
    Online_Piece_Modify_Similar_Adapter mSimilarListAdapter;
    ArrayList<Problem_Online_ListItem> mOnlineItem;

    /**
     * Kept so the anonymous response handler can hand the activity to the adapter and use it for
     * the Toast, since inside that handler this is the handler itself.
     */
    Online_Piece_Modify_Similar mInstance;

    PreferenceUser pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        mContext = getBaseContext();
        setContentView(R.layout.online_study_piece_modify_similar);

        mIntent = getIntent();

        // A missing PatternCode extra gives null, and missing Position or ProblemTotal extras fall
        // back to 0.
        mPatternCode    = mIntent.getStringExtra("PatternCode");
        mPosition       = mIntent.getIntExtra("Position",0);
        mProblemTotal   = mIntent.getIntExtra("ProblemTotal",0);

        inflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSimilarListView = (ListView) findViewById(R.id.OnlineStudy_Piece_Modify_Similar_ListView);
        // The slot position goes in as originalProblemID; the adapter keeps it and passes it back
        // unchanged on each button click.
        loadSimilarProblems(mPosition,mPatternCode);

    }


    public void loadSimilarProblems(final int originalProblemID, String patterncode) {

        Post mPost = new Post();
        mPost.put("PatternCode", patterncode);

        mPost.post("Study/Online/Get_Similar_Pattern_Problems.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                // A fresh list is built on every successful reply. addItem and exchangeItem index
                // this list, so they can only run after a load has succeeded.
                mOnlineItem = new ArrayList<>();
                JSONObject mJSON = responseBody;
                try {

                    JSONArray mJSONArray = mJSON.getJSONArray("data");

                    // Items are numbered from 1 in reply order, so the first entry of data shows
                    // number 1 and the third shows 3.
                    for (int t=0; t<mJSONArray.length(); t++) {
                        JSONObject mObject = (JSONObject) mJSONArray.get(t);

                        // Each key is read with a strict getter, so one missing or mistyped field
                        // throws and jumps to the catch below. No adapter is then set, and the
                        // list stays empty.
                        int _ID 	        = mObject.getInt("_ID");
                        String _unitName 	= mObject.getString("_unitName");
                        int _unitCode 		= mObject.getInt("_unitCode");
                        int _problemLevel    = mObject.getInt("_problemLevel");
                        String _problemType   = mObject.getString("_problemType");
                        String _problemURL      = mObject.getString("_problemURL");
                        String _answerData      = mObject.getString("_answerData");

                        // The integer level is stored as text; the trailing 0 is passed unchanged
                        // for every item.
                        mOnlineItem.add(new Problem_Online_ListItem(mContext, _ID, (t+1), _unitName, _unitCode, String.valueOf(_problemLevel), _problemType, _problemURL, _answerData, 0));

                        Log.i(getClass().toString(),"ProblemType : "+_problemType);
                    }
                    // The adapter gets the same list reference, so a row position it reports
                    // points at the same item here.
                    mSimilarListAdapter = new Online_Piece_Modify_Similar_Adapter(mContext,mOnlineItem,mInstance,originalProblemID, mProblemTotal);
                    mSimilarListView.setAdapter(mSimilarListAdapter);

                } catch (Exception e) {
                    // Any parse failure is logged and reported with a short toast instead of
                    // closing the screen.
                    Log.e(getClass().toString(), "Failed to parse similar problems", e);
                    Toast.makeText(mInstance, "유사 문제를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * new_position indexes mOnlineItem. The caller receives the original PatternCode, Position and
     * ProblemTotal so it can tell which slot to change, plus every field of the chosen problem.
     */
    public void exchangeItem(int ex_position, int new_position) {
        Problem_Online_ListItem selectedItem = mOnlineItem.get(new_position);

        Intent selectedIntent = new Intent();
        selectedIntent.putExtra("PatternCode",mPatternCode);
        selectedIntent.putExtra("Position",mPosition);
        selectedIntent.putExtra("ProblemTotal",mProblemTotal);
        selectedIntent.putExtra("ID",selectedItem.getID());
        selectedIntent.putExtra("UnitName",selectedItem.getUnitName());
        selectedIntent.putExtra("UnitCode",selectedItem.getUnitCode());
        selectedIntent.putExtra("LevelInt",selectedItem.getProblemLevelInt());
        selectedIntent.putExtra("ProblemType",selectedItem.getProblemType());
        selectedIntent.putExtra("ProblemURL",selectedItem.getProblemURL());
        selectedIntent.putExtra("AnswerData",selectedItem.getAnswerData());

        Log.i(getClass().toString(),"ProblemType2 : "+selectedItem.getProblemType());

        // Code 222 is what separates an exchange from an add; the extras are the same in both.
        setResult(222,selectedIntent);
        finish();
    }

    public void addItem(int ex_position, int new_position) {
        Problem_Online_ListItem selectedItem = mOnlineItem.get(new_position);

        Intent selectedIntent = new Intent();
        selectedIntent.putExtra("PatternCode",mPatternCode);
        selectedIntent.putExtra("Position",mPosition);
        selectedIntent.putExtra("ProblemTotal",mProblemTotal);
        selectedIntent.putExtra("ID",selectedItem.getID());
        selectedIntent.putExtra("UnitName",selectedItem.getUnitName());
        selectedIntent.putExtra("UnitCode",selectedItem.getUnitCode());
        selectedIntent.putExtra("LevelInt",selectedItem.getProblemLevelInt());
        selectedIntent.putExtra("ProblemType",selectedItem.getProblemType());
        selectedIntent.putExtra("ProblemURL",selectedItem.getProblemURL());
        selectedIntent.putExtra("AnswerData",selectedItem.getAnswerData());

        Log.i(getClass().toString(),"ProblemType2 : "+selectedItem.getProblemType());

        // Same payload as exchangeItem, but code 111 tells the caller to add the problem rather
        // than replace the slot.
        setResult(111,selectedIntent);
        finish();
    }
}

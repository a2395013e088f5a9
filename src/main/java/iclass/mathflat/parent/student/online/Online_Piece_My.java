/*
 * Lists the student's own online pieces. onCreateView reads the class and student IDs from
 * PreferenceUser, inflates the layout and calls getMyList. That method posts the IDs with Source
 * MyPiece, turns each entry of PieceData into an Online_Piece_My_ListItem and attaches a new list
 * adapter. updateScore later changes one loaded item and refreshes the list in place.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_Piece_My extends Fragment implements View.OnClickListener {

    // 상수영역
    public static final int SOURCE_PIECE = 0;
    /**
     * Public source constants; they are not read in this class.
     */
    public static final int SOURCE_WEAK = 1;

    LayoutInflater inflater;
    View v;

    Context mContext;
    Online_Piece_My mThis;
    PreferenceUser pref;

    ListView OnlineStudy_Piece_My_ListContainer;
    Button mDeleteButton;

    ArrayList<Online_Piece_My_ListItem> mSelectedItem;
    // Adapter 리스트
    Online_Piece_My_ListAdapter mAdapter;
    ArrayList<Online_Piece_My_ListItem> mItem;
    Online_Piece mParentFrag;
    String mStudentID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This needs the fragment to be attached, because getActivity() is dereferenced right
        // away.
        mContext    = getActivity().getBaseContext();
        pref        = new PreferenceUser(mContext);
        mStudentID  = pref.getStudentID();
        // The cast fails with ClassCastException if the parent fragment is not an Online_Piece,
        // and gives null if there is no parent.
        mParentFrag = (Online_Piece) this.getParentFragment();

        this.inflater = inflater;
        mThis = this;

        v = inflater.inflate(R.layout.online_study_piece_my, null);
        OnlineStudy_Piece_My_ListContainer = (ListView) v.findViewById(R.id.OnlineStudy_Piece_My_ListContainer);
        mDeleteButton = (Button) v.findViewById(R.id.OnlineStudy_Piece_My_Delete_Button);
        mDeleteButton.setOnClickListener(this);
        // 아답타 및 연결
        getMyList();
        return v;
    }

    void getMyList() {


        // A new empty list is created before the request goes out. Items are only added once the
        // reply arrives.
        mItem 		= new ArrayList<Online_Piece_My_ListItem>();

        Post mPost = new Post();
        mPost.put("ClassID", pref.getClassID());
        mPost.put("StudentID", pref.getStudentID());
        mPost.put("Source","MyPiece");
        mPost.post("Study/Online/Get_MyPiece_List.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    // An empty PieceData value means no pieces. The loop is skipped, but an
                    // adapter over the empty list is still attached.
                    if (!responseBody.get("PieceData").toString().equals("")) {
                        JSONArray jsonArray = responseBody.getJSONArray("PieceData");
                        // If the fragment was detached while the request ran, nothing is bound and
                        // the handler stops here.
                        if (getActivity() == null)
                            return;
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject mObject = (JSONObject) jsonArray.get(i);

                            // ID, TotalNumber and Grade are optional; if one is missing or not an
                            // integer it becomes -1.
                            int id;
                            try {
                                id = mObject.getInt("ID");
                            } catch (JSONException e) {
                                id = -1;
                            }
                            int totalNumber;
                            try {
                                totalNumber = mObject.getInt("TotalNumber");
                            } catch (JSONException e) {
                                totalNumber = -1;
                            }
                            int grade;
                            try {
                                grade = mObject.getInt("Grade");
                            } catch (JSONException e) {
                                grade = -1;
                            }

                            // These strings are required. A missing key throws JSONException,
                            // which ends the whole parse, so no adapter is set.
                            String studyType     = mObject.getString("StudyType");
                            String teacher      = mObject.getString("Teacher");
                            String teacherID      = mObject.getString("TeacherID");
                            String subject      = mObject.getString("Subject");
                            String chapter      = mObject.getString("Chapter");
                            String level        = mObject.getString("Level");
                            String dateTime     = mObject.getString("DateTime");
                            String solveDateTime     = mObject.getString("SolveDateTime");
                            String openDateTime = mObject.getString("OpenDateTime");

                            String _openDateTime = "";

                            // Both an empty value and the literal text null become an empty
                            // string.
                            if (openDateTime != null) {
                                if (!openDateTime.equals("null") && !openDateTime.equals("")) {
                                    _openDateTime = openDateTime;
                                }
                            }

                            // Score, State, Revision, PieceSubmitType and PieceType are required
                            // integers, with the same failure path as the required strings.
                            int score = mObject.getInt("Score");
                            int state = mObject.getInt("State");
                            int revision = mObject.getInt("Revision");
                            int pieceSubmitType = mObject.getInt("PieceSubmitType");
                            int pieceType = mObject.getInt("PieceType");
                            String pdfFile = "";
                            int pageNumberQ = 0;
                            int pageNumberA = 0;

                            // PDFFile is optional and defaults to an empty string.
                            try {
                                pdfFile = mObject.getString("PDFFile");
                            } catch (Exception e) {

                            }

                            // Both page numbers share one try. If PageNumber_Q fails, both stay 0;
                            // if only PageNumber_A fails, Q keeps its value and A stays 0.
                            try {
                                pageNumberQ = mObject.getInt("PageNumber_Q");
                                pageNumberA = mObject.getInt("PageNumber_A");
                            } catch (Exception e) {

                            }

                            // Values of 10 or more characters lose their first five, so a
                            // 16-character value keeps its last 11. Shorter values are left as
                            // they are.
                            if (dateTime.length() >= 10)
                                dateTime = dateTime.substring(5);

                            mItem.add(new Online_Piece_My_ListItem(id, studyType, teacherID, grade, subject, dateTime, _openDateTime, chapter, level, totalNumber, teacher, score, state, pdfFile, pageNumberQ, pageNumberA, revision, pieceSubmitType));
                        }

                    }

                    // The activity is passed twice, once as a context and once as the host; the
                    // fragment goes in as well.
                    mAdapter    = new Online_Piece_My_ListAdapter(getActivity(), mThis, getActivity(), mItem);
                    OnlineStudy_Piece_My_ListContainer.setAdapter(mAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.OnlineStudy_Piece_My_Delete_Button:

                break;
        }

    }

    /**
     * position indexes mItem directly. mAdapter is only assigned in the response handler, so this
     * must not run before a load has finished.
     */
    public void updateScore(int position, int score) {

        mItem.get(position).setScore(score);
        mItem.get(position).setSolved(true);

        mAdapter.notifyDataSetChanged();
    }
}

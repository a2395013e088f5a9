/*
 * Shows chapter statistics for the student stored in preferences, over a range of unit codes. Two
 * spinners choose a big and a middle chapter, and a dialog can choose another semester. Each
 * choice sends a Get_ChapterList request. Its reply refills both spinners, sets the unit range,
 * grade and semester, and may start a Get_Statistics_Data request. That second reply is grouped by
 * small chapter and drawn as one row per chapter, with per-state pattern counts and up to five
 * weak patterns. The callbacks share the range, chapter, grade, semester and school type fields,
 * which the next request reads back.
 */
package iclass.mathflat.parent.student.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.online.Online_Piece_Top_SpinnerAdapter;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both spinners itself, and onItemSelected tells them apart by the parent view ID.
 */
public class Statistics extends BaseFragment implements AdapterView.OnItemSelectedListener {

    View mView;
    Context mContext;
    String mStudentID;
    String mSchoolType;
    /**
     * Grade and semester are 0 until the first chapter-list reply sets them, so the initial
     * request sends 0 for both.
     */
    int mSemester;
    int mGrade;
    PreferenceUser pref;

    LayoutInflater mInflater;

    Spinner mBigSpinner;
    Spinner mMiddleSpinner;

    TextView mBigTextView;
    TextView mMiddleTextView;

    Online_Piece_Top_SpinnerAdapter mChapterBigAdapter;
    Online_Piece_Top_SpinnerAdapter mChapterMiddleAdapter;

    ArrayList<String> mChapterBigName;
    ArrayList<String> mChapterMiddleName;

    /**
     * Unit codes are kept as strings and parsed as integers only to decide whether statistics
     * should load.
     */
    String mStartUnitCode;
    String mEndUnitCode;
    /**
     * Name of the current big chapter from the last reply; the middle spinner reuses it to reload
     * the whole big chapter.
     */
    String mChapterbig;
    /**
     * The dialog returns an index into this array, and the switch in onItemSelected maps each
     * index to a school type, grade and semester, so both must stay in the same order.
     */
    String[] mSemesterStr = {"초 6-2", "중 1-1", "중 1-2", "중 2-1", "중 2-2", "중 3-1", "중 3-2", "고 1-1", "고 1-2"};

    LinearLayout mContainer;
    /**
     * Rebuilt on every statistics reply, with one entry per small chapter in the order first seen.
     */
    protected ArrayList<Statistics_Item_ChapterLittleList> patternTable;
    /**
     * Keyed by unit code; only codes listed in pattern_group_list get an entry.
     */
    protected HashMap<String, Statistics_Item_UserData> userData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContext = getActivity().getBaseContext();
        pref = new PreferenceUser(mContext);
        // School type comes from preferences, but a semester chosen in the dialog overwrites it
        // for later requests.
        mStudentID = pref.getStudentID();
        mSchoolType = pref.getSchoolType();

        return initStudy(inflater);
    }

    private View initStudy(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.statistics, null);
        mContainer = (LinearLayout) mView.findViewById(R.id.Statistics_Container);

        mBigTextView = (TextView) mView.findViewById(R.id.Statistics_Spinner_chapter_big);
        mMiddleTextView = (TextView) mView.findViewById(R.id.Statistics_Spinner_chapter_middle);
        mBigSpinner = (Spinner) mView.findViewById(R.id.Statistics_Spinner_chapter_big_Spinner);
        mMiddleSpinner = (Spinner) mView.findViewById(R.id.Statistics_Spinner_chapter_middle_Spinner);

        mBigSpinner.setOnItemSelectedListener(this);
        mMiddleSpinner.setOnItemSelectedListener(this);
        // Starts the asynchronous chain; the statistics rows are drawn only after the chapter-list
        // reply arrives.
        loadChapterList();

        return mView;
    }

    /**
     * Posts the current start and end unit codes with the student ID. On success it replaces
     * patternTable and userData and redraws every row in mContainer, all inside one try block.
     */
    private void initStatisticsTable() {
        Post post = new Post();
        post.put("SECURE_CODE", "I");
        post.put("StartUnitCode", mStartUnitCode);
        post.put("EndUnitCode", mEndUnitCode);
        post.put("StudentID", mStudentID);

        post.post("Study/Get_Statistics_Data.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Fresh collections for each reply, so nothing carries over from an earlier
                    // range.
                    patternTable = new ArrayList<>();
                    userData = new HashMap<>();

                    JSONArray mPatternTable = new JSONArray(result.getString("pattern_table"));
                    JSONArray mUserData = new JSONArray(result.getString("pattern_actual_data"));
                    JSONArray mUserList = new JSONArray(result.getString("pattern_group_list"));

                    JSONObject o;
                    String C;
                    int Result;
                    // Seeds an empty record for every listed unit code, so results are only
                    // gathered for these codes.
                    for (int i = 0; i < mUserList.length(); i++) {
                        userData.put(String.valueOf(mUserList.get(i)), new Statistics_Item_UserData());
                    }

                    for (int i = 0; i < mUserData.length(); i++) {
                        o = (JSONObject) mUserData.get(i);
                        C = o.getString("C");
                        Result = o.getInt("R");
                        // A "C" that is missing from pattern_group_list is skipped.
                        if (userData.get(C) != null)
                            userData.get(C).addResult(Result);
                    }

                    String ChapterLittle;
                    String Unit;
                    String UnitCode;
                    String StartUnit;
                    String EndUnit;


                    // A new chapter entry is added only for an unseen name, but each pattern goes
                    // into the last entry, not the matched one. Rows of one small chapter must
                    // therefore arrive together; the order A, B, A puts the second A row under B.
                    for (int i = 0; i < mPatternTable.length(); i++) {
                        o = (JSONObject) mPatternTable.get(i);
                        ChapterLittle = (String) o.get("chapter_little");
                        Unit = (String) o.get("unit");
                        UnitCode = (String) o.get("unitCode");
                        StartUnit = (String) o.get("startUnit");
                        EndUnit = (String) o.get("endUnit");
                        boolean isFind = false;
                        for (int k = 0; k < patternTable.size(); k++) {
                            if (patternTable.get(k).getChapterLittleName().equals(ChapterLittle)) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            patternTable.add(new Statistics_Item_ChapterLittleList(ChapterLittle));
                        }
                        // Units with a record add their state and their correct and incorrect
                        // counts. Units without one get state 0 and a null record and add nothing
                        // to the totals.
                        if (userData.get(UnitCode) != null) {
                            patternTable.get(patternTable.size() - 1).addPattern(Unit, UnitCode, userData.get(UnitCode).getState(), userData.get(UnitCode));
                            patternTable.get(patternTable.size() - 1).addCorrectNumber(userData.get(UnitCode).mCorrectNum, userData.get(UnitCode).mIncorrectNum);
                        } else {
                            patternTable.get(patternTable.size() - 1).addPattern(Unit, UnitCode, 0, userData.get(UnitCode));
                        }
                    }

                    // Clears the old rows before drawing, so repeated replies do not stack.
                    mContainer.removeAllViews();

                    for (int i = 0; i < patternTable.size(); i++) {
                        View rootView = mInflater.inflate(R.layout.statistics_item, null);
                        TextView mChapterView = (TextView) rootView.findViewById(R.id.Statistics_Item_Chapter);
                        TextView mCorrectRateView = (TextView) rootView.findViewById(R.id.Statistics_Item_CorrectRate);
                        TextView mTotalProblemNumberView = (TextView) rootView.findViewById(R.id.Statistics_Item_TotalProblemNumber);
                        TextView mTotalPatternNumberView = (TextView) rootView.findViewById(R.id.Statistics_Item_Pattern_Number);
                        TextView mState1View = (TextView) rootView.findViewById(R.id.Statistics_Item_Pattern_Number1);
                        TextView mState2View = (TextView) rootView.findViewById(R.id.Statistics_Item_Pattern_Number2);
                        TextView mState3View = (TextView) rootView.findViewById(R.id.Statistics_Item_Pattern_Number3);
                        TextView mState4View = (TextView) rootView.findViewById(R.id.Statistics_Item_Pattern_Number4);
                        TextView mState5View = (TextView) rootView.findViewById(R.id.Statistics_Item_Pattern_Number5);
                        LinearLayout mWeakRoot = (LinearLayout) rootView.findViewById(R.id.Statistics_Item_Weak_Container);
                        ImageView mCheckNumberView = (ImageView) rootView.findViewById(R.id.Statistics_Item_Check_CorrectRate);

                        mChapterView.setText(patternTable.get(i).getChapterLittleName());
                        int TotalProblemNumber = patternTable.get(i).getTotalProblemNumber();
                        // A chapter with no problems shows dashes instead of a count and a rate.
                        if (TotalProblemNumber == 0) {
                            mTotalProblemNumberView.setText("-");
                            mCorrectRateView.setText("-");
                        } else {
                            mTotalProblemNumberView.setText(String.valueOf(TotalProblemNumber).concat(" 문제"));
                            mCorrectRateView.setText(patternTable.get(i).getCorrectRate().concat(" %"));
                        }
                        // Index 6 holds the total pattern count and indexes 1 to 5 the count per
                        // state; index 0 is not shown.
                        int[] PatternInfo = patternTable.get(i).getTotalPatternInfo();
                        mTotalPatternNumberView.setText(String.valueOf(PatternInfo[6]));
                        mState1View.setText(String.valueOf(PatternInfo[1]));
                        mState2View.setText(String.valueOf(PatternInfo[2]));
                        mState3View.setText(String.valueOf(PatternInfo[3]));
                        mState4View.setText(String.valueOf(PatternInfo[4]));
                        mState5View.setText(String.valueOf(PatternInfo[5]));
                        // Each row is freshly inflated, so the check icon is only ever made
                        // visible, for a correct rate of 90 or more.
                        if (Integer.valueOf(patternTable.get(i).getCorrectRate()) >= 90)
                            mCheckNumberView.setVisibility(View.VISIBLE);


                        // Weak patterns (state 1 to 3), at most five per chapter
                        int State;

                        View childView;
                        TextView mItemRankView;
                        TextView mItemUnitView;
                        TextView mItemRateView;
                        View mItemTitleBar;

                        ArrayList<Statistics_Item_UnitBasic> PatternItem = patternTable.get(i).getPatternItem();
                        for (int f = 0; f < PatternItem.size(); f++) {
                            if (mWeakRoot.getChildCount() == 5) break;
                            Statistics_Item_UnitBasic item = patternTable.get(i).getPatternItem().get(f);
                            State = item.getState();
                            // State 0 is the no-data value set above, so it is left out along with
                            // states of 4 and above.
                            if (State != 0 && State < 4) {
                                childView = mInflater.inflate(R.layout.statistics_weak_item, null);
                                mItemTitleBar = childView.findViewById(R.id.Statistics_item_weak_titlebar);
                                mItemRankView = (TextView) childView.findViewById(R.id.Statistics_item_weak_ranka);
                                mItemUnitView = (TextView) childView.findViewById(R.id.Statistics_item_weak_unit);
                                mItemRateView = (TextView) childView.findViewById(R.id.Statistics_item_weak_rate);

                                // The rank counts the weak items already added, so the first weak
                                // pattern is rank 1 and the fifth is rank 5.
                                int rank = mWeakRoot.getChildCount() + 1;
                                String RankText = String.valueOf(rank).concat(mContext.getString(R.string.Chapter_Statistics_ItemAdapter_Rank));
                                mItemRankView.setText(RankText);
                                mItemUnitView.setText(item.getPatternName());
                                mItemRateView.setText(item.getRateStr().concat(" %"));
                                // The title bar colour grades states 1 to 3 from red to yellow.
                                switch (State) {
                                    case 1:
                                        mItemTitleBar.setBackgroundColor(Color.parseColor("#ff5a5a"));
                                        break;
                                    case 2:
                                        mItemTitleBar.setBackgroundColor(Color.parseColor("#ff8331"));
                                        break;
                                    case 3:
                                        mItemTitleBar.setBackgroundColor(Color.parseColor("#ffd200"));
                                        break;
                                }
                                mWeakRoot.addView(childView);
                            }
                        }


                        mContainer.addView(rootView);

                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The big spinner either opens the semester dialog or reloads by big chapter. The middle
     * spinner either reloads the whole big chapter or narrows to one middle chapter. The chosen
     * name is read from the selected row's text view.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent,View view, int option,
                               long arg3) {
        // Position 0 is the empty placeholder each list starts with, so choosing it sends nothing.
        if (option == 0) return;
        TextView mTextView;
        int ID = parent.getId();
        if (ID == R.id.Statistics_Spinner_chapter_big_Spinner) {//Big Chapter
            mTextView = (TextView) view.findViewById(R.id.sns_modify_option);
            // The last position is always the appended other-semester entry.
            if (option == parent.getCount() - 1) {    //다른 학기 선택
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("학기를 선택해주세요.")
                        .setCancelable(true)
                        .setItems(mSemesterStr, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Sets the school type, grade and semester that the next request
                                // sends; for example, choice 3 gives "M", grade 2, semester 1.
                                switch (which) {
                                    case 0:
                                        mSchoolType = "E";
                                        mGrade = 6;
                                        mSemester = 2;
                                        break;
                                    case 1:
                                        mSchoolType = "M";
                                        mGrade = 1;
                                        mSemester = 1;
                                        break;
                                    case 2:
                                        mSchoolType = "M";
                                        mGrade = 1;
                                        mSemester = 2;
                                        break;
                                    case 3:
                                        mSchoolType = "M";
                                        mGrade = 2;
                                        mSemester = 1;
                                        break;
                                    case 4:
                                        mSchoolType = "M";
                                        mGrade = 2;
                                        mSemester = 2;
                                        break;
                                    case 5:
                                        mSchoolType = "M";
                                        mGrade = 3;
                                        mSemester = 1;
                                        break;
                                    case 6:
                                        mSchoolType = "M";
                                        mGrade = 3;
                                        mSemester = 2;
                                        break;
                                    case 7:
                                        mSchoolType = "H";
                                        mGrade = 1;
                                        mSemester = 1;
                                        break;
                                    case 8:
                                        mSchoolType = "H";
                                        mGrade = 1;
                                        mSemester = 2;
                                        break;
                                }
                                // Semester mode sends no chapter names, and the reply supplies the
                                // new lists and unit range.
                                loadChapterList("Semester", null, null);
                                dialog.cancel();
                            }

                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                loadChapterList("ChapterBig", mTextView.getText().toString(), null);
            }
        } else if (ID == R.id.Statistics_Spinner_chapter_middle_Spinner) {//Middle Chapter
            mTextView = (TextView) view.findViewById(R.id.sns_modify_option);
            // Position 0 has already returned, so this handles position 1, the all-middle-chapters
            // entry, by reloading with only the big chapter.
            if (option <= 1) {
                loadChapterList("ChapterBig", mChapterbig, null);
            } else {
                // The middle label is set here because a ChapterMiddle reply leaves it untouched.
                mMiddleTextView.setText(mTextView.getText().toString());
                loadChapterList("ChapterMiddle", mChapterbig, mTextView.getText().toString());
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {    //Do Nothing;

    }

    /**
     * The first load uses Init mode with no chapter names.
     */
    private void loadChapterList() {
        loadChapterList("Init", null, null);
    }


    /**
     * Sends the current student, school type, grade, semester and mode; a null chapter name is
     * left out of the request. The reply rebuilds both spinners and the shared range fields.
     */
    private void loadChapterList(final String Mode, String ChapterBig, String ChapterMiddle) {
        // Both name lists are replaced before the request, and the reply fills the new ones.
        mChapterBigName = new ArrayList<String>();
        mChapterMiddleName = new ArrayList<String>();
        final Post post = new Post();
        post.put("StudentID", mStudentID);
        post.put("SchoolType", mSchoolType);
        post.put("Grade", mGrade);
        post.put("Mode", Mode);
        post.put("Semester", mSemester);

        if (ChapterBig != null)
            post.put("ChapterBig", ChapterBig);
        if (ChapterMiddle != null)
            post.put("ChapterMiddle", ChapterMiddle);

        post.post("Study/Get_ChapterList.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    mChapterbig = result.getString("chapter_big");
                    mStartUnitCode = result.getString("StartUnitCode");
                    mEndUnitCode = result.getString("EndUnitCode");

                    JSONArray mChapterBigList = new JSONArray(result.getString("chapter_big_list"));
                    JSONArray mChapterMiddleList = new JSONArray(result.getString("chapter_middle_list"));

                    // The placeholder comes first and "other semester" is always added last. For
                    // example, names X and Y give ["", X, Y, other], so option 3 opens the dialog.
                    mChapterBigName.add("");
                    for (int i = 0; i < mChapterBigList.length(); i++) {
                        mChapterBigName.add(mChapterBigList.getString(i));
                    }
                    mChapterBigName.add(" ···  다른 학기 선택");
                    // The placeholder and the all-middle entry are added only when the reply has
                    // at least one middle name, so an empty reply leaves the middle list empty.
                    for (int i = 0; i < mChapterMiddleList.length(); i++) {
                        if (i == 0) {
                            mChapterMiddleName.add("");
                            mChapterMiddleName.add("중단원 전체");
                        }
                        mChapterMiddleName.add(mChapterMiddleList.getString(i));
                    }

                    mChapterBigAdapter = new Online_Piece_Top_SpinnerAdapter
                            (mContext, mChapterBigName);
                    mChapterMiddleAdapter = new Online_Piece_Top_SpinnerAdapter
                            (mContext, mChapterMiddleName);

                    mBigSpinner.setAdapter(mChapterBigAdapter);
                    mMiddleSpinner.setAdapter(mChapterMiddleAdapter);
                    mBigTextView.setText(mChapterbig);
                    // Outside ChapterMiddle mode the middle label resets to the all-middle entry
                    // at index 1. An empty middle list leaves the label unchanged through the
                    // ignored exception.
                    if (!Mode.equals("ChapterMiddle"))
                        try {
                            mMiddleTextView.setText(mChapterMiddleName.get(1));
                        } catch (IndexOutOfBoundsException e) {
                        }

                    try {
                        // Statistics load only when both codes parse as integers and start does
                        // not exceed end; for example, "1203" to "1210" loads, while a non-numeric
                        // code skips loading.
                        if (Integer.valueOf(mStartUnitCode) <= Integer.valueOf(mEndUnitCode))
                            initStatisticsTable();
                    } catch (NumberFormatException e) {

                    }
                    // Grade and semester are taken from the reply last, so the next request sends
                    // the values the server returned.
                    mGrade = result.getInt("Grade");
                    mSemester = result.getInt("Semester");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

/*
 * Loads a student's chapter-and-pattern report from a server and shows it in three places: a
 * spinner of big chapters, rows of sub-chapters with their patterns, and ViewPager pages of
 * per-sub-chapter statistics. onCreateView finds the views and makes the first request. Each
 * successful response rebuilds every collection and view from scratch. Spinner picks and the
 * semester dialog send new requests, reusing the school type, grade, semester and curriculum
 * fields that the last response or the dialog set. Clicking a pattern opens Pattern_Contents with
 * that pattern's code.
 */
package iclass.mathflat.parent.student.pattern;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.manage.chapter.Chapter_Statistics_ItemAdapter;
import iclass.mathflat.parent.student.manage.chapter.Chapter_Statistics_Item_ChapterLittleList;
import iclass.mathflat.parent.student.manage.chapter.Chapter_Statistics_Item_UserData;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.PagerContainer2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment listens to its own spinner through onItemSelected, and Pattern_List_ListAdapter
 * calls onPatternClick when a pattern row is tapped.
 */
public class Pattern extends Fragment implements Pattern_List_ListAdapter.OnPatternClickListener,
        AdapterView.OnItemSelectedListener {

    View rootView;
    Fragment mThisFragment;

    Context mContext;
    LayoutInflater mInflater;
    LinearLayout mList;
    PreferenceUser pref;

    TextView chapter_big;
    /**
     * The big-chapter name on display; the MODE_ONLY_CHAPTER request sends it as ChapterBig.
     */
    String chapter_Big_text;
    Spinner chapter_big_spinner;
    Pattern_List_Chapter_SpinnerAdapter mChapterBigAdapter;

    private PagerContainer2 Statistics_Item_Container;

    Pattern_List_ListAdapter mAdapter;
    /**
     * Sub-chapter groups for the row list, one entry per distinct chapter_little in pattern_table
     * order; it is index-aligned with patternLittleCorrectRate.
     */
    ArrayList<Pattern_List_Item_ChapterLittle> patternTable_a;
    /**
     * Correct and incorrect totals per sub-chapter, appended together with patternTable_a so both
     * lists share indices and sizes.
     */
    ArrayList<Pattern_List_Item_ChapterLittle_Rate> patternLittleCorrectRate;
    /**
     * The same sub-chapter grouping as patternTable_a, built with the statistics item types so
     * setItemContainer can show one ViewPager page per group.
     */
    ArrayList<Chapter_Statistics_Item_ChapterLittleList> patternTable_b;
    /**
     * Spinner labels: a blank at index 0, then the big chapters, then the "other semester" entry
     * at the end.
     */
    ArrayList<String> patternBigName;

    /**
     * Per-pattern results keyed by group code from pattern_group_list; only codes in that list can
     * collect results from pattern_actual_data.
     */
    HashMap<String, Pattern_List_Item_UserData> patternUserData_a;
    /**
     * Holds the same keys as patternUserData_a, with the statistics-side result type fed from the
     * same answer records.
     */
    HashMap<String, Chapter_Statistics_Item_UserData> userData_b;

    HashMap<String, Pattern_List_Item_CorrectRate> patternCorrectRate;

    /**
     * Holds the unitCode of the first pattern_table row of the last response.
     */
    String mInitPatternCode;

    /**
     * Request context for the next call. The response overwrites these fields, and the semester
     * dialog overwrites them again before its own request.
     */
    String mSchoolType;
    int mGrade = 1;
    int mSemester = 1;
    /**
     * Number of big chapters in the last response; the "other semester" spinner entry sits at
     * position mETCInt + 1.
     */
    int mETCInt = 0;

    /**
     * Sent with every request. It starts at 9, the server's CurriculumNumber replaces it, and the
     * semester dialog sets it to 15 or 9 depending on the chosen entry.
     */
    private int mCurriculumNumber = 9;
    /**
     * Running counts of answers with R == 1 and R == -2; onSuccess adds to them but never resets
     * them.
     */
    private int mProblem_Correct;
    private int mProblem_InCorrect;

    /**
     * GetMode values. MODE_INIT sends no school, grade or semester, MODE_ONLY_CHAPTER adds a
     * big-chapter name, and MODE_NEW_SEMESTER asks for a whole semester.
     */
    static final int MODE_INIT = 0;
    static final int MODE_ONLY_CHAPTER = 1;
    static final int MODE_NEW_SEMESTER = 2;

    /**
     * Dialog items for the semester picker; each index matches a case in the dialog's switch, 0
     * through 44, so the two must change together.
     */
    String[] mSemesterStr = {

            "초3-1학기 - 2015 교육과정", "초3-2학기 - 2015 교육과정", "초4-1학기 - 2015 교육과정",
            "초4-2학기 - 2015 교육과정", "초5-1학기 - 2015 교육과정", "초5-2학기 - 2015 교육과정",
            "초6-1학기 - 2015 교육과정", "초6-2학기 - 2015 교육과정", "중1-1학기 - 2015 교육과정",
            "중1-2학기 - 2015 교육과정", "중2-1학기 - 2015 교육과정", "중2-2학기 - 2015 교육과정",
            "중3-1학기 - 2015 교육과정", "중3-2학기 - 2015 교육과정", "고등수학(상) - 2015 교육과정",
            "고등수학(하) - 2015 교육과정", "수학Ⅰ - 2015 교육과정", "수학Ⅱ - 2015 교육과정",
            "확률과 통계 - 2015 교육과정", "미적분 - 2015 교육과정", "기하 - 2015 교육과정",



            "초1-1학기", "초1-2학기", "초2-1학기", "초2-2학기", "초3-1학기", "초3-2학기",
            "초4-1학기", "초4-2학기", "초5-1학기", "초5-2학기", "초6-1학기", "초6-2학기",
            "중1-1학기", "중1-2학기", "중2-1학기", "중2-2학기", "중3-1학기", "중3-2학기",
            "수학Ⅰ", "수학Ⅱ", "미적분Ⅰ", "확률과 통계", "미적분Ⅱ", "기하와 벡터"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the activity's base context, not the activity, so starting an activity from it
        // later needs FLAG_ACTIVITY_NEW_TASK.
        mContext = getActivity().getBaseContext();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.pattern, null);
        mThisFragment = this;

        pref = new PreferenceUser(mContext);

        mSchoolType = pref.getSchoolType();

        chapter_big = (TextView) rootView.findViewById(R.id.report_pattern_chapter_big);

        chapter_big_spinner = (Spinner) rootView.findViewById(R.id.report_pattern_chapter_big_spinner);
        // Registered before any adapter is set; the first request's response installs the adapter,
        // and that can produce a selection callback for position 0.
        chapter_big_spinner.setOnItemSelectedListener(this);

        Statistics_Item_Container = (PagerContainer2) rootView.findViewById(R.id.Statistics_Item_Container);

        // Must run after the views are looked up, because the success callback writes to
        // chapter_big, chapter_big_spinner and the pager container.
        initPatternTable();

        return rootView;
    }

    /**
     * Keeps the field and the visible TextView in step; onItemSelected reads the field straight
     * after calling this.
     */
    private void setChapterBigName(String text) {

        chapter_Big_text = text;
        chapter_big.setText(text);

    }

    private void initPatternTable() {

        // The first load lets the server choose the semester; the preference values are passed,
        // but MODE_INIT puts none of them into the request.
        initPatternTable(null, pref.getSchoolType(), pref.getGrade(), pref.getSemester(), MODE_INIT);
    }

    /**
     * Builds the request from the mode, posts it, and on success rebuilds every collection, the
     * spinner, the row list and the pager. selectText is only used in MODE_ONLY_CHAPTER.
     */
    private void initPatternTable(String selectText, String schoolType, int grade, int semester, int mMode) {

        Post mPost = new Post();

        // Sent unchanged with every request, whatever the mode.
        mPost.put("SECURE_CODE", "I");

        // The INIT branch is a separate if, so for MODE_INIT the else-if chain below adds nothing.
        if (mMode == MODE_INIT) mPost.put("GetMode", MODE_INIT);

        // ONLY_CHAPTER and NEW_SEMESTER send the same semester fields and differ only by
        // ChapterBig, which sets which big chapter the server reports on.
        if (mMode == MODE_ONLY_CHAPTER) {

            mPost.put("SchoolType", schoolType);
            mPost.put("Grade", grade);
            mPost.put("Semester", semester);
            mPost.put("ChapterBig", selectText);
            mPost.put("GetMode", MODE_ONLY_CHAPTER);

        } else if (mMode == MODE_NEW_SEMESTER) {

            mPost.put("SchoolType", schoolType);
            mPost.put("Grade", grade);
            mPost.put("Semester", semester);
            mPost.put("GetMode", MODE_NEW_SEMESTER);

        }

        // Taken from the field, not a parameter, so a dialog choice must set mCurriculumNumber
        // before this method runs.
        mPost.put("CurriculumNumber", mCurriculumNumber);
        mPost.put("StudentID", pref.getStudentID());

        // Every list and map is replaced at the start of onSuccess, so a new response never mixes
        // with the previous one.
        mPost.post("Study/Report/Get_Report_Chapter_Parent.php", new PostHanddler() {

            @Override
            public void onSuccess(JSONObject jsonObj) {

                try {

                    // New collections are assigned before parsing, so if parsing fails partway the
                    // fields keep half-built data while the views still show the old response.
                    patternLittleCorrectRate = new ArrayList<Pattern_List_Item_ChapterLittle_Rate>();

                    patternTable_a = new ArrayList<Pattern_List_Item_ChapterLittle>();
                    patternBigName = new ArrayList<String>();
                    patternUserData_a = new HashMap<String, Pattern_List_Item_UserData>();

                    patternTable_b = new ArrayList<Chapter_Statistics_Item_ChapterLittleList>();
                    userData_b = new HashMap<String, Chapter_Statistics_Item_UserData>();

                    // The response states the semester it actually returned, and later
                    // MODE_ONLY_CHAPTER requests send these values back, including after a
                    // MODE_INIT call.
                    mSchoolType = jsonObj.getString("SchoolType");
                    mGrade = jsonObj.getInt("Grade");
                    mSemester = jsonObj.getInt("Semester");
                    mCurriculumNumber = jsonObj.getInt("CurriculumNumber");

                    // Each bundle arrives as a string holding JSON text and is parsed separately;
                    // a missing key or invalid text throws into the outer catch and nothing is
                    // redrawn.
                    JSONArray chapter_big_bundle = new JSONArray(jsonObj.getString("chapter_big_list"));
                    JSONArray pattern_table_bundle = new JSONArray(jsonObj.getString("pattern_table"));
                    JSONArray pattern_actual_data_bundle = new JSONArray(jsonObj.getString("pattern_actual_data"));
                    JSONArray pattern_group_list_bundle = new JSONArray(jsonObj.getString("pattern_group_list"));

                    // Example: three big chapters give labels ["", c1, c2, c3, other], so mETCInt
                    // is 3 and "other" is at position 4; with none, "other" is at position 1.
                    mETCInt = chapter_big_bundle.length();

                    // Spinner entries are laid out as a blank at 0, the big chapters at
                    // 1..mETCInt, and the "other semester" entry at mETCInt + 1, also when the
                    // chapter list is empty.
                    patternBigName.add("");
                    for (int i = 0; i < mETCInt; i++) {
                        patternBigName.add(chapter_big_bundle.getString(i));
                    }

                    patternBigName.add(" ···  다른 학기 선택");


                    // Creates an empty result holder in both maps for every pattern group, keyed
                    // by the element's string form, so later lookups by C or unitCode find only
                    // these codes.
                    for (int i = 0; i < pattern_group_list_bundle.length(); i++) {
                        patternUserData_a.put(String.valueOf(pattern_group_list_bundle.get(i)), new Pattern_List_Item_UserData());
                        userData_b.put(String.valueOf(pattern_group_list_bundle.get(i)), new Chapter_Statistics_Item_UserData());
                    }


                    // Each answer record has a group code C and a result R; T and L are read but
                    // their values are not kept.
                    for (int i = 0; i < pattern_actual_data_bundle.length(); i++) {

                        JSONObject jsonObject = (JSONObject) pattern_actual_data_bundle.get(i);

                        String C = jsonObject.getString("C");
                        jsonObject.getString("T");

                        int R = jsonObject.getInt("R");
                        jsonObject.getInt("L");

                        // R == 1 counts as correct and R == -2 as incorrect; any other R updates
                        // neither counter but is still passed to addResult.
                        if (R == 1) {
                            mProblem_Correct++;
                        } else if (R == -2) {
                            mProblem_InCorrect++;
                        }

                        // A C that is missing from pattern_group_list is skipped.
                        if (patternUserData_a.get(C) == null) continue;
                        patternUserData_a.get(C).addResult(R);
                        userData_b.get(C).addResult(R);
                    }

                    // Groups pattern rows by chapter_little. Each pattern is added to the last
                    // group, not to the matching one found by the search, so rows for one
                    // sub-chapter must be next to each other. Example: (L1,u1),(L1,u2),(L2,u3)
                    // gives L1:[u1,u2] and L2:[u3].
                    for (int i = 0; i < pattern_table_bundle.length(); i++) {

                        JSONObject jsonObject = (JSONObject) pattern_table_bundle.get(i);

                        String chapter_middle = (String) jsonObject.get("chapter_middle");
                        String chapter_little = (String) jsonObject.get("chapter_little");
                        String unit = (String) jsonObject.get("unit");
                        String unitCode = (String) jsonObject.get("unitCode");

                        // Linear search by name, so building the groups costs about rows × groups
                        // comparisons.
                        boolean mHaveLittle = false;

                        for (int s = 0; s < patternTable_a.size(); s++) {

                            if (patternTable_a.get(s).getChapterLittleName().equals(chapter_little)) {
                                mHaveLittle = true;
                                break;
                            }
                        }

                        // Appending to both lists together keeps patternTable_a and
                        // patternLittleCorrectRate index-aligned, and get(size() - 1) below relies
                        // on that.
                        if (!mHaveLittle) {
                            patternTable_a.add(new Pattern_List_Item_ChapterLittle(chapter_little));
                            patternLittleCorrectRate.add(new Pattern_List_Item_ChapterLittle_Rate(chapter_little));
                        }

                        // A unitCode with a result holder passes on its state and adds its correct
                        // and incorrect totals to the sub-chapter.
                        if (patternUserData_a.get(unitCode) != null) {
                            patternTable_a.get(patternTable_a.size() - 1).addPattern(unit, unitCode, patternUserData_a.get(unitCode).getState());
                            patternLittleCorrectRate.get(patternLittleCorrectRate.size() - 1).addCorrectNumber(
                                    patternUserData_a.get(unitCode).getCorrectNumber(),
                                    patternUserData_a.get(unitCode).getIncorrectNumber());
                        } else {
                            // Patterns with no group entry get state 0 and add nothing to the
                            // sub-chapter's rate.
                            patternTable_a.get(patternTable_a.size() - 1).addPattern(unit, unitCode, 0);
                        }


                        // Only the first row of pattern_table sets this, and it stays unset when
                        // the table is empty.
                        if (i == 0)
                            mInitPatternCode = unitCode;

                        // Repeats the grouping for the pager list. It uses the same contiguity
                        // rule but has its own search, so both lists end up with identical group
                        // order.
                        boolean mHaveLittleB = false;

                        for (int s = 0; s < patternTable_b.size(); s++) {

                            if (patternTable_b.get(s).getChapterLittleName().equals(chapter_little)) {
                                mHaveLittleB = true;
                                break;
                            }
                        }

                        if (!mHaveLittleB) {
                            patternTable_b.add(new Chapter_Statistics_Item_ChapterLittleList(chapter_little));
                        }

                        // Reads mCorrectNum and mIncorrectNum directly from the user data, where
                        // the row list goes through the getter methods.
                        if (userData_b.get(unitCode) != null) {
                            patternTable_b.get(patternTable_b.size() - 1).addPattern(unit, unitCode, userData_b.get(unitCode).getState(), userData_b.get(unitCode));
                            patternTable_b.get(patternTable_b.size() - 1).addCorrectNumber(userData_b.get(unitCode).mCorrectNum,
                                    userData_b.get(unitCode).mIncorrectNum);
                        } else {
                            // In this branch userData_b has no entry for unitCode, so the lookup
                            // yields null and that null is passed as the pattern's user data.
                            patternTable_b.get(patternTable_b.size() - 1).addPattern(unit, unitCode, 0, userData_b.get(unitCode));
                        }
                    }

                    // Replacing the adapter resets the spinner, and its automatic selection lands
                    // on the blank entry at position 0, which onItemSelected ignores.
                    mChapterBigAdapter = new Pattern_List_Chapter_SpinnerAdapter(mContext, patternBigName);

                    chapter_big_spinner.setAdapter(mChapterBigAdapter);

                    // In its own try so a response without chapter_big still builds the list and
                    // the pager.
                    try {
                        setChapterBigName(jsonObj.getString("chapter_big"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mList = (LinearLayout) rootView.findViewById(R.id.report_pattern_list);
                    // Clearing first stops rows from piling up when a second response arrives.
                    mList.removeAllViews();

                    // The fragment is passed so the adapter can report pattern clicks back through
                    // onPatternClick.
                    mAdapter = new Pattern_List_ListAdapter(
                            mContext, patternTable_a,
                            patternLittleCorrectRate, mThisFragment
                    );

                    // Rows go directly into a LinearLayout rather than a ListView: each one is
                    // built with no recycled view and no parent, and all of them stay in the
                    // layout at once.
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        mList.addView(mAdapter.getView(i, null, null));
                    }

                    // Runs last, after both groupings are complete.
                    setItemContainer(patternTable_b);

                } catch (Exception e) {

                    // Any parse or lookup failure ends up here, and the views keep showing the
                    // previous response.
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * The pattern code is the only extra passed to Pattern_Contents.
     */
    private void openPatternActivity(String pattern) {
        Intent mIntent = new Intent(mContext, Pattern_Contents.class);
        mIntent.putExtra("PatternCode", pattern);
        // Required because mContext is not an activity; starting an activity from a non-activity
        // context without this flag throws.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * Called by Pattern_List_ListAdapter with the code of the tapped pattern.
     */
    @Override
    public void onPatternClick(String pattern) {

        openPatternActivity(pattern);

    }


    /**
     * Handles three spinner cases: position 0 does nothing, position mETCInt + 1 opens the
     * semester dialog, and any other position loads that big chapter.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

        // Only the big-chapter spinner is handled; selections from any other view id fall through.
        switch (parent.getId()) {
            case R.id.report_pattern_chapter_big_spinner:
                // The blank first entry is where the spinner lands after each setAdapter, so
                // ignoring it stops every response from starting another request.
                if (position == 0) {
                    return;
                }

                // Reads the label from the selected row's view, so the spinner adapter's item
                // layout must contain sns_modify_option.
                TextView optionText = (TextView) view.findViewById(R.id.sns_modify_option);

                // The last spinner entry opens a dialog for picking another semester
                if (position == mETCInt + 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("학기를 선택해주세요.")
                            .setCancelable(true)
                            .setItems(mSemesterStr, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The id parameter is the clicked item's index in
                                    // mSemesterStr. Indices 0 to 20 set curriculum 15 and 21 to 44
                                    // set curriculum 9. Example: index 9 sets "M", grade 1,
                                    // semester 2, curriculum 15.
                                    switch (id) {
                                        case 0:
                                            mSchoolType = "E";
                                            mGrade = 3;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 1:
                                            mSchoolType = "E";
                                            mGrade = 3;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 2:
                                            mSchoolType = "E";
                                            mGrade = 4;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 3:
                                            mSchoolType = "E";
                                            mGrade = 4;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 4:
                                            mSchoolType = "E";
                                            mGrade = 5;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 5:
                                            mSchoolType = "E";
                                            mGrade = 5;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 6:
                                            mSchoolType = "E";
                                            mGrade = 6;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 7:
                                            mSchoolType = "E";
                                            mGrade = 6;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 8:
                                            mSchoolType = "M";
                                            mGrade = 1;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 9:
                                            mSchoolType = "M";
                                            mGrade = 1;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 10:
                                            mSchoolType = "M";
                                            mGrade = 2;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 11:
                                            mSchoolType = "M";
                                            mGrade = 2;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 12:
                                            mSchoolType = "M";
                                            mGrade = 3;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 13:
                                            mSchoolType = "M";
                                            mGrade = 3;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 14:
                                            mSchoolType = "H";
                                            mGrade = 1;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 15:
                                            mSchoolType = "H";
                                            mGrade = 1;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 16:
                                            mSchoolType = "H";
                                            mGrade = 2;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 17:
                                            mSchoolType = "H";
                                            mGrade = 2;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 18:
                                            mSchoolType = "H";
                                            mGrade = 3;
                                            mSemester = 1;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 19:
                                            mSchoolType = "H";
                                            mGrade = 3;
                                            mSemester = 2;
                                            mCurriculumNumber = 15;
                                            break;

                                        case 20:
                                            mSchoolType = "H";
                                            mGrade = 3;
                                            mSemester = 3;
                                            mCurriculumNumber = 15;
                                            break;

                                        // From here to case 44 every entry sets mCurriculumNumber
                                        // to 9.
                                        case 21:
                                            mSchoolType = "E";
                                            mGrade = 1;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 22:
                                            mSchoolType = "E";
                                            mGrade = 1;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 23:
                                            mSchoolType = "E";
                                            mGrade = 2;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 24:
                                            mSchoolType = "E";
                                            mGrade = 2;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 25:
                                            mSchoolType = "E";
                                            mGrade = 3;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 26:
                                            mSchoolType = "E";
                                            mGrade = 3;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 27:
                                            mSchoolType = "E";
                                            mGrade = 4;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 28:
                                            mSchoolType = "E";
                                            mGrade = 4;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 29:
                                            mSchoolType = "E";
                                            mGrade = 5;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 30:
                                            mSchoolType = "E";
                                            mGrade = 5;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 31:
                                            mSchoolType = "E";
                                            mGrade = 6;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 32:
                                            mSchoolType = "E";
                                            mGrade = 6;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 33:
                                            mSchoolType = "M";
                                            mGrade = 1;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 34:
                                            mSchoolType = "M";
                                            mGrade = 1;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 35:
                                            mSchoolType = "M";
                                            mGrade = 2;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 36:
                                            mSchoolType = "M";
                                            mGrade = 2;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 37:
                                            mSchoolType = "M";
                                            mGrade = 3;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 38:
                                            mSchoolType = "M";
                                            mGrade = 3;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 39:
                                            mSchoolType = "H";
                                            mGrade = 1;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 40:
                                            mSchoolType = "H";
                                            mGrade = 1;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 41:
                                            mSchoolType = "H";
                                            mGrade = 2;
                                            mSemester = 3;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 42:
                                            mSchoolType = "H";
                                            mGrade = 2;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 43:
                                            mSchoolType = "H";
                                            mGrade = 3;
                                            mSemester = 2;
                                            mCurriculumNumber = 9;
                                            break;

                                        case 44:
                                            mSchoolType = "H";
                                            mGrade = 3;
                                            mSemester = 1;
                                            mCurriculumNumber = 9;
                                            break;
                                    }

                                    // Sends the fields the switch just set. An index outside 0 to
                                    // 44 would resend the previous semester, because no case
                                    // changes the fields.
                                    initPatternTable(null, mSchoolType, mGrade, mSemester, MODE_NEW_SEMESTER);
                                    // The dialog is closed after the request is posted, so the new
                                    // response shows up once it arrives, with no effect on the
                                    // dialog.
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();


                } else {

                    // The label of a big-chapter entry becomes the ChapterBig value for the
                    // request, while the semester fields stay as the last response left them.
                    setChapterBigName(optionText.getText().toString());
                    initPatternTable(chapter_Big_text, mSchoolType, mGrade, mSemester, MODE_ONLY_CHAPTER);
                }
                break;
        }
    }

    /**
     * Sets up a new adapter for the pager on every response, with one page per sub-chapter group.
     */
    private void setItemContainer(ArrayList<Chapter_Statistics_Item_ChapterLittleList> result) {

        ViewPager pager = Statistics_Item_Container.getViewPager();

        PagerAdapter mAdapter = new
                Chapter_Statistics_ItemAdapter(
                mContext, result
        );

        pager.setAdapter(mAdapter);
        pager.setFilterTouchesWhenObscured(true);
        // Keeps all pages alive instead of rebuilding them while swiping; every page stays in
        // memory.
        pager.setOffscreenPageLimit(mAdapter.getCount());

        // setPageMargin takes pixels, so the gap between pages is 20 px whatever the screen
        // density.
        pager.setPageMargin(20);
        pager.setClipChildren(true);

    }

    /**
     * The listener interface requires this method; the fragment does nothing when the selection is
     * cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

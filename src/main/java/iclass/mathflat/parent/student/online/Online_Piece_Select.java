/*
 * Lets the user pick a question count, a difficulty, an optional no-repeat flag and a range of
 * curriculum units, then requests a generated problem set and opens Online_Piece_Modify with it.
 * Eight fixed semester entries are shown at start. A semester's chapter tree (big, middle and
 * little chapters, then patterns) is fetched from the server only on the first addBigList call for
 * it, and is kept in that entry's list. The add*List methods fill nested containers from that
 * stored tree, and getProblemChapterCode reads the tree's check states to build the condition
 * string sent as WhereStr. onClick validates the choices, posts them, and passes the parsed
 * problems and chapter bounds to the next screen.
 */
package iclass.mathflat.parent.student.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_BaseData_ListItem;
import iclass.mathflat.parent.student.util.BaseSubActivity;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_Piece_Select extends BaseSubActivity implements View.OnClickListener {

    /**
     * Base context from getBaseContext, used for toasts, the list item constructors and the
     * outgoing intent.
     */
    Context mContext;
    /**
     * This activity, handed to every list item constructor.
     */
    Online_Piece_Select mMainPage;

    LinearLayout mMainContainer;

    /**
     * Semester entries. getSubList and the add*List methods look entries up by position, so an
     * entry's index here must match the position it was built with.
     */
    ArrayList<Online_Piece_Select_ListItem> mGradeList;

    PreferenceUser pref;

    // 로딩시 ProgressDialog 사용
    ProgressDialog mProgressDialog;

    /**
     * Answer-count choices; getProblemNumber maps the checked button to a count.
     */
    RadioGroup mProblemNumberRadio;
    RadioGroup mProblemLevelRadio;
    CheckBox mProblemNotRepeated;
    Button mNextButton;

    /**
     * Level chosen at the last click, kept so the response handler can forward it.
     */
    private int mProblemLevel;
    /**
     * Set from the Get_Custom_Problem response and forwarded as an intent extra.
     */
    protected int mGrade;
    /**
     * The start and end chapter are taken from the response's chapter array and forwarded
     * together.
     */
    protected String mStartChapter;
    protected String mEndChapter;
    /**
     * Problems parsed from the response's data array, rebuilt on every successful response.
     */
    protected ArrayList<Problem_Online_BaseData_ListItem> mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle("출제 범위 선택");

        mContext = getBaseContext();
        mMainPage = this;

        // Non-cancelable spinner shown while the problem request runs; the response handler
        // dismisses it on both success and parse failure.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("문제지 생성중입니다.");

        mGradeList = new ArrayList<>();

        // The index argument runs 0 to 7 in list order, matching each entry's index in mGradeList.
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 0, "E", 6, 2, "초6-2학기"));
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 1, "M", 1, 1, "중1-1학기"));
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 2, "M", 1, 2, "중1-2학기"));
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 3, "M", 2, 1, "중2-1학기"));
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 4, "M", 2, 2, "중2-2학기"));
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 5, "M", 3, 1, "중3-1학기"));
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 6, "M", 3, 2, "중3-2학기"));
        mGradeList.add(new Online_Piece_Select_ListItem(mContext, mMainPage, 7, "H", 1, 1, "수학Ⅰ"));

        // Inflate the layout for initial screen
        setContentView(R.layout.online_study_piece_select);

        mMainContainer = (LinearLayout) findViewById(R.id.OnlineStudy_Piece_Select_List_Container);

        mNextButton = (Button) findViewById(R.id.OnlineStudy_Piece_Select_NextButton);

        mProblemNumberRadio = (RadioGroup) findViewById(R.id.OnlineStudy_Piece_Select_ProblemNumber_Group);
        mProblemLevelRadio = (RadioGroup) findViewById(R.id.OnlineStudy_Piece_Select_Level);
        mProblemNotRepeated = (CheckBox) findViewById(R.id.OnlineStudy_Piece_Select_Problem_Memory);

        mNextButton.setOnClickListener(this);

        // Semester rows are added in list order; their chapter trees are filled later by
        // getSubList.
        for (int i = 0; i < mGradeList.size(); i++) {
            mMainContainer.addView(mGradeList.get(i).getView());
        }
    }

    /**
     * Fetches one semester's chapter rows and builds its four-level tree inside that semester's
     * entry. The parameters are final because the response callback reads them after this method
     * has returned.
     */
    void getSubList(final int position, final LinearLayout container, final boolean isChecked) {
        // 해당 학기의 하위 분류 받기.
        Online_Piece_Select_ListItem item = mGradeList.get(position);

        Post post = new Post();
        post.put("SchoolType", item.getSchoolCode());
        post.put("Depth", "0");
        post.put("Grade", item.getGrade());
        post.put("Semester", item.getSemester());

        post.post("Study/Online/Get_Chapter_List.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    final JSONArray jsonArray = result.getJSONArray("ChapterList");
                    // The tree is appended to the entry's own list, so it stays on the entry for
                    // later add*List calls and for getProblemChapterCode.
                    ArrayList<Online_Piece_Select_ListSubBigItem> list = mGradeList.get(position).getList();

                    // A node is appended only when its parent's list size differs from code + 1.
                    // This relies on rows arriving sorted, with codes starting at 0 and without
                    // gaps. Example: rows with big codes 0, 0, 1 give sizes 0≠1 (add), 1=1 (skip),
                    // 1≠2 (add). Every row adds one pattern under its little chapter.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);

                        // ID, 대/중/소 분류명, 패턴명, 패턴번호, 대, 중, 소, 패턴 코드
                        int id = jobj.getInt("ID");
                        String chapterBig = jobj.getString("chapter_big");
                        String chapterMiddle = jobj.getString("chapter_middle");
                        String chapterLittle = jobj.getString("chapter_little");
                        String pattern = jobj.getString("unit");
                        int patternCode = jobj.getInt("unitCode");
                        int chapterBigCode = jobj.getInt("chapterBigCode");
                        int chapterMiddleCode = jobj.getInt("chapterMiddleCode");
                        int chapterLittleCode = jobj.getInt("chapterLittleCode");
                        int chapterPatternCode = jobj.getInt("chapterPatternCode");


                        // 대단원 설정
                        if (list.size() != chapterBigCode + 1)
                            list.add(new Online_Piece_Select_ListSubBigItem(mContext, mGradeList.get(position), mMainPage, position, chapterBigCode, chapterBig));

                        // 중단원 설정
                        if (list.get(chapterBigCode).getList().size() != chapterMiddleCode + 1)
                            list.get(chapterBigCode).getList().add(
                                    new Online_Piece_Select_ListSubMiddleItem(mContext, mMainPage, position, chapterBigCode, chapterMiddleCode, chapterMiddle, list.get(chapterBigCode)));

                        // 소단원 설정
                        if (list.get(chapterBigCode).get(chapterMiddleCode).getList().size() != chapterLittleCode + 1)
                            list.get(chapterBigCode).get(chapterMiddleCode).getList().add(
                                    new Online_Piece_Select_ListSubLittleItem(mContext, mMainPage, position, chapterBigCode, chapterMiddleCode, chapterLittleCode, chapterLittle, list.get(chapterBigCode).get(chapterMiddleCode)));

                        // 패턴 설정
                        list.get(chapterBigCode).get(chapterMiddleCode).get(chapterLittleCode).getList()
                                .add(new Online_Piece_Select_ListSubPatternItem(mContext, mMainPage, list.get(chapterBigCode).get(chapterMiddleCode).get(chapterLittleCode), id, chapterBig, chapterMiddle, chapterLittle, pattern, patternCode, chapterBigCode, chapterMiddleCode, chapterLittleCode, chapterPatternCode));
                    }

                    // Runs only after every row has parsed. Each big chapter view goes into the
                    // caller's container and receives the check state passed in, so the new
                    // chapters match the state given by the caller.
                    for (Online_Piece_Select_ListSubBigItem item : list) {
                        container.addView(item.getView());
                        item.setChecked(isChecked);
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged. Rows parsed before the failure stay in the
                    // tree, but no views are added.
                    e.printStackTrace();
                }
            }
        });
    }

    /*
        하위 리스트 설정
     */
    public void addBigList(int position, LinearLayout container, boolean isChecked) {
        // 한 부모 아래 중복해서 추가 될 수 있으므로 해당 부모가 이미 한번 추가된 적있다면 리턴
        if (mGradeList.get(position).isGetData()) return;
        else {
            // The flag is set before the request is sent, so a second call made while the first
            // request is still pending also returns early.
            mGradeList.get(position).setGetData(true);
            getSubList(position, container, isChecked);
        }
    }

    /**
     * Adds the middle chapters of one big chapter from the already-built tree. The child-count
     * check stops repeated calls from adding the same views twice. The container ends GONE on
     * every call, whether or not it was just filled.
     */
    public void addMiddleList(int position, int bigIndex, LinearLayout container) {
        ArrayList<Online_Piece_Select_ListSubMiddleItem> list = mGradeList.get(position).getList().get(bigIndex).getList();

        if (container.getChildCount() == 0) {
            for (Online_Piece_Select_ListSubMiddleItem item : list)
                container.addView(item.getView());
        }
        container.setVisibility(View.GONE);
    }

    /**
     * Same pattern as addMiddleList, one level down: fills the container with little chapters
     * once, then sets it GONE.
     */
    public void addLittleList(int position, int bigIndex, int middleIndex, LinearLayout container) {
        ArrayList<Online_Piece_Select_ListSubLittleItem> list =
                mGradeList.get(position).getList().get(bigIndex).getList().get(middleIndex).getList();

        if (container.getChildCount() == 0) {
            for (Online_Piece_Select_ListSubLittleItem item : list)
                container.addView(item.getView());
        }
        container.setVisibility(View.GONE);
    }

    /**
     * Same pattern for the patterns under one little chapter: filled only while the container is
     * empty, then set GONE.
     */
    public void addPatternList(int position, int bigIndex, int middleIndex, int littleIndex, LinearLayout container) {
        ArrayList<Online_Piece_Select_ListSubPatternItem> list =
                mGradeList.get(position).getList().get(bigIndex).getList().get(middleIndex).getList().get(littleIndex).getList();

        if (container.getChildCount() == 0) {
            for (Online_Piece_Select_ListSubPatternItem item : list)
                container.addView(item.getView());
        }
        container.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the next button is handled; other views that use this listener are ignored.
        if (v.getId() == R.id.OnlineStudy_Piece_Select_NextButton) {

            int problemNumber = getProblemNumber();
            int problemLevel = getProblemLevel();

            // Both getters return 0 when no radio button is checked, so 0 means a missing choice.
            // The count is checked before the level, and only the first missing choice is
            // reported.
            if (problemNumber == 0) {
                Toast.makeText(mContext, "출제 문항수를 선택해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (problemLevel == 0) {
                Toast.makeText(mContext, "난이도를 선택해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The range is checked only after count and level pass.
            String problemChapterCode = getProblemChapterCode();
            int problemNotRepeated = mProblemNotRepeated.isChecked() ? 1 : 0;

            // An empty condition means no semester, chapter, little chapter or pattern was
            // selected.
            if (problemChapterCode.length() <= 0) {
                Toast.makeText(mContext, "문제 범위를 선택해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Shown before posting and dismissed only inside the response handler.
            mProgressDialog.show();

            mProblemLevel = problemLevel;

            Log.i(getClass().toString(), problemChapterCode);

            Post post = new Post();
            post.put("ProblemNumber", problemNumber);
            post.put("ProblemLevel", problemLevel);
            post.put("ProblemNotRepeated", problemNotRepeated);
            post.put("WhereStr", problemChapterCode);

            post.post("Study/Online/Get_Custom_Problem.php", new PostHanddler() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Replaced on each response, so a second click never appends to the previous
                    // set.
                    mItem = new ArrayList<>();
                    try {
                        mGrade = result.getInt("Grade");

                        JSONArray jarray = result.getJSONArray("data");

                        JSONArray jChapter = result.getJSONArray("chapter");

                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jobject = (JSONObject) jarray.get(i);

                            int _ID = jobject.getInt("_ID");
                            String _unitName = jobject.getString("_unitName");
                            String _unitCode = jobject.getString("_unitCode");
                            String _problemLevel;

                            int _level = jobject.getInt("_problemLevel");
                            // Levels 1 to 5 map to their labels; any other value gets the same
                            // label as level 3.
                            if (_level == 1)
                                _problemLevel = "하";
                            else if (_level == 2)
                                _problemLevel = "중하";
                            else if (_level == 3)
                                _problemLevel = "중";
                            else if (_level == 4)
                                _problemLevel = "상";
                            else if (_level == 5)
                                _problemLevel = "최상";
                            else
                                _problemLevel = "중";

                            String _problemType = jobject.getString("_problemType");
                            String _problemURL = jobject.getString("_problemURL");
                            String _answerData = jobject.getString("_answerData");

                            mItem.add(new Problem_Online_BaseData_ListItem(_ID, 0, null,
                                    _unitName, _unitCode, _problemLevel, _problemType, _problemURL, _answerData, null, null, 0));
                        }

                        // One chapter entry serves as both start and end. Otherwise the first two
                        // entries are used and any later ones are ignored. An empty array makes
                        // getString(0) throw, which leads to the failure branch.
                        if (jChapter.length() == 1) {
                            mStartChapter = jChapter.getString(0);
                            mEndChapter = jChapter.getString(0);
                        } else {
                            mStartChapter = jChapter.getString(0);
                            mEndChapter = jChapter.getString(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the dialog is closed and no screen is opened, so the
                        // user stays here and can retry.
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        Toast.makeText(mContext, "문제지 생성에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reached only when every field parsed.
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    Intent intent = new Intent(mContext, Online_Piece_Modify.class);
                    // The ArrayList goes through the Serializable overload of putExtra, so its
                    // elements must be serializable for the extra to be written.
                    intent.putExtra("mItem", mItem);
                    intent.putExtra("mStartChapter", mStartChapter);
                    intent.putExtra("mEndChapter", mEndChapter);
                    intent.putExtra("mProblemLevel", mProblemLevel);
                    intent.putExtra("mGrade", mGrade);

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Maps the checked count button to 15, 20, 25, 33 or 50. When no button is checked,
     * getCheckedRadioButtonId returns -1, which falls to default, so the result is 0.
     */
    private int getProblemNumber() {
        int id = mProblemNumberRadio.getCheckedRadioButtonId();

        int result = 0;

        switch (id) {
            case R.id.OnlineStudy_Piece_Select_ProblemNumber_15:
                result = 15;
                break;
            case R.id.OnlineStudy_Piece_Select_ProblemNumber_20:
                result = 20;
                break;
            case R.id.OnlineStudy_Piece_Select_ProblemNumber_25:
                result = 25;
                break;
            case R.id.OnlineStudy_Piece_Select_ProblemNumber_33:
                result = 33;
                break;
            case R.id.OnlineStudy_Piece_Select_ProblemNumber_50:
                result = 50;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Maps the checked level button to 1 to 5, and gives 0 when none is checked.
     */
    private int getProblemLevel() {
        int id = mProblemLevelRadio.getCheckedRadioButtonId();

        int result = 0;
        switch (id) {
            case R.id.OnlineStudy_Piece_Select_Level_1:
                result = 1;
                break;
            case R.id.OnlineStudy_Piece_Select_Level_2:
                result = 2;
                break;
            case R.id.OnlineStudy_Piece_Select_Level_3:
                result = 3;
                break;
            case R.id.OnlineStudy_Piece_Select_Level_4:
                result = 4;
                break;
            case R.id.OnlineStudy_Piece_Select_Level_5:
                result = 5;
                break;
            default:
                break;
        }

        return result;
    }

    // 선택된 범위로 조건문 생성
    public String getProblemChapterCode() {
        // Accumulates OR-joined clauses, one per selected node. A checked node gives one clause
        // covering it, and its children are skipped. An unchecked node is searched only when
        // isCheckedHas is true. Semesters whose tree was never fetched have empty lists, so they
        // contribute only when checked as a whole.
        String result = "";
        String tempStr0 = "";
        for (int i = 0; i < mGradeList.size(); i++) {
            Online_Piece_Select_ListItem gradeItem = mGradeList.get(i);

            // Built for each semester whether or not it is used. It opens two parentheses and
            // closes one, so every clause appended later closes the outer one. For entry 2 it
            // reads ((schoolType = 'M' AND Grade = 1 AND Semester = 2).
            tempStr0 = "((schoolType = '".concat(
                            gradeItem.getSchoolCode()).concat(
                            "' AND Grade = ".concat(
                            String.valueOf(gradeItem.getGrade())).concat(
                            " AND Semester = ").concat(
                            String.valueOf(gradeItem.getSemester())).concat(
                            ")"
                    ));

            // Whole semester checked. Appending ")" gives ((schoolType = 'M' AND Grade = 1 AND
            // Semester = 2)), and none of its chapters are examined.
            if (gradeItem.isChecked()) {
                String tempStr1 = result;

                // Only the separator matters here, not the copied text: " OR " when a clause
                // already exists, otherwise empty.
                if (tempStr1.length() > 0)
                    tempStr1 = " OR ";
                else
                    tempStr1 = "";

                result = result.concat(tempStr1).concat(tempStr0).concat(")");

            } else if (gradeItem.isCheckedHas()) {
                Log.i(getClass().toString(), "grade");
                for (int j = 0; j < gradeItem.getList().size(); j++) {
                    Online_Piece_Select_ListSubBigItem bigItem = (Online_Piece_Select_ListSubBigItem) gradeItem.getList().get(j);

                    // Extends the semester prefix, which is still open, so it is closed by the ")"
                    // appended below.
                    String bigStr = tempStr0.concat(
                            " AND chapterBigCode = ").concat(
                                    String.valueOf(bigItem.getChapterBigIndex())
                            );

                    // Checked big chapter. With big index 0 it yields ((schoolType = 'M' AND Grade
                    // = 1 AND Semester = 2) AND chapterBigCode = 0).
                    if (bigItem.isChecked()) {
                        String tempStr1 = result;

                        if (tempStr1.length() > 0)
                            tempStr1 = " OR ";
                        else
                            tempStr1 = "";

                        result = result.concat(tempStr1).concat(bigStr).concat(")");

                    } else if (bigItem.isCheckedHas()) {
                        Log.i(getClass().toString(), "bigItem");
                        for (int k = 0; k < bigItem.getList().size(); k++) {
                            Online_Piece_Select_ListSubMiddleItem middleItem = (Online_Piece_Select_ListSubMiddleItem) bigItem.getList().get(k);

                            String middleStr = bigStr.concat(
                                    " AND chapterMiddleCode = ").concat(
                                            String.valueOf(middleItem.getChapterMiddleIndex())
                                    );

                            // Checked middle chapter: one clause covering all of its little
                            // chapters.
                            if (middleItem.isChecked()) {
                                String tempStr1 = result;

                                if (tempStr1.length() > 0)
                                    tempStr1 = " OR ";
                                else
                                    tempStr1 = "";

                                result = result.concat(tempStr1).concat(middleStr).concat(")");
                            } else {
                                // An unchecked middle chapter is searched only if isCheckedHas
                                // reports a selection inside it.
                                Log.i(getClass().toString(), "little0");
                                if (middleItem.isCheckedHas()) {
                                    Log.i(getClass().toString(), "middleItem");
                                    for (int l = 0; l < middleItem.getList().size(); l++) {
                                        Online_Piece_Select_ListSubLittleItem littleItem = (Online_Piece_Select_ListSubLittleItem) middleItem.getList().get(l);

                                        String littleStr = middleStr.concat(
                                                " AND chapterLittleCode = ").concat(
                                                        String.valueOf(littleItem.getChapterLittleIndex())
                                                );

                                        // Checked little chapter: one clause for it, and its
                                        // patterns are skipped.
                                        if (littleItem.isChecked()) {
                                            String tempStr1 = result;

                                            if (tempStr1.length() > 0)
                                                tempStr1 = " OR ";
                                            else
                                                tempStr1 = "";

                                            result = result.concat(tempStr1).concat(littleStr).concat(")");
                                        } else {
                                            // An unchecked little chapter has no isCheckedHas
                                            // guard. Its patterns are always scanned, and a clause
                                            // is written only if at least one pattern is checked.
                                            String tempStr1 = littleStr.concat(" AND chapterPatternCode IN (");
                                            String tempStr2 = "";
                                            String separator = "";

                                            for (int m = 0; m < littleItem.getList().size(); m++) {
                                                Online_Piece_Select_ListSubPatternItem patternItem = (Online_Piece_Select_ListSubPatternItem) littleItem.getList().get(m);

                                                if (patternItem.isChecked()) {

                                                    // The separator becomes ", " after the first code
                                                    // and stays so. Codes 4 and 7 therefore give 4, 7.
                                                    if (tempStr2.length() > 0)
                                                        separator = ", ";

                                                    tempStr2 = tempStr2.concat(separator).concat(String.valueOf(patternItem.getPatternCode()));
                                                }
                                            }

                                            // Adds nothing when no pattern under this little
                                            // chapter is checked.
                                            if (tempStr2.length() > 0) {
                                                String tempStr3 = result;

                                                if (tempStr3.length() > 0)
                                                    tempStr3 = " OR ";
                                                else
                                                    tempStr3 = "";

                                                // "))" closes the IN list and the outer parenthesis,
                                                // for example (... AND chapterLittleCode = 1 AND
                                                // chapterPatternCode IN (4, 7)).
                                                result = result.concat(tempStr3).concat(tempStr1).concat(tempStr2).concat("))");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // Empty when nothing was selected, which onClick reports to the user.
        return result;
    }
}

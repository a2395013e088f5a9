/*
 * Lets a user review and reorder a generated set of online problems, then save it as a new
 * worksheet or as a temporary draft. onCreate turns the problem data passed in the Intent into a
 * numbered working list, mOnlineItem. The two spinners, the add/replace results in
 * onActivityResult and the save paths all read or change that one list. A final save posts the
 * list to the server, stores the returned piece ID and then builds a PDF on a background thread
 * before closing. A temporary save keeps the server's draft ID so later draft saves send it back.
 */
package iclass.mathflat.parent.student.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.pdf.PDFActivity;
import iclass.mathflat.parent.student.pdf.PDF_Problem;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_BaseData_ListItem;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_ListItem;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.MCare_TapHost;
import iclass.mathflat.parent.student.widget.MainViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Online_Piece_Modify extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, PDFActivity {
    Context mContext;

    /**
     * Preferences for the signed-in user; the saves read the name, ID and class ID from here.
     */
    PreferenceUser pref;

    String mSubject;
    String mTeacherStr;
    /**
     * Difficulty code from the Intent, 1 when absent; initBasicInformation maps codes 1 to 5 to
     * the label sent as "Level".
     */
    int mLevel;
    /**
     * Grade code from the Intent, 1 when absent; codes 1 to 12 get a short label in
     * initBasicInformation.
     */
    int mGrade;
    String mGradeStr;
    String mLevelStr;
    /**
     * True unless the Intent says otherwise; only then is the incoming data sorted before it is
     * numbered.
     */
    boolean mIsNew;
    String mStartChapter;
    String mEndChapter;
    /**
     * Draft ID from the Intent or from the last successful temporary save; when null, saveTemp
     * sends no TempPieceID.
     */
    String mTempPieceID;
    /**
     * Chapter range shown in the dialogs and sent as "Chapter"; it is built once in
     * initBasicInformation.
     */
    String mFinalChapterInfo;

    /**
     * Server ID of the saved worksheet, set from the Save_New_Piece reply before generatePDF
     * passes it to createPDF.
     */
    String mPieceID;
    Online_Piece_Modify_Adapter mModifyAdapter;
    Online_Piece_Modify_Info_Adapter mModifyInfoAdapter;
    Online_Piece_Modify_PageAdapter mViewPageAdapter;

    /**
     * Working problem list; its order and problem numbers are what gets saved and printed.
     */
    ArrayList<Problem_Online_ListItem> mOnlineItem;
    ArrayList<Problem_Online_BaseData_ListItem> mOnlineBasicData;
    Online_Piece_My_SpinnerAdapter mSpinnerAdapter;
    Online_Piece_My_SpinnerAdapter mOrderSpinnerAdapter;
    ArrayList<Online_Piece_Select_Problem_ListItem> mItem;

    LinearLayout mProblemListView;
    MainViewPager mViewPager;
    MCare_TapHost tabHost;

    Button nextBtn;
    Button previousBtn;
    Button tempSaveBtn;

    Intent problemModifyIntent;
    ArrayList<String> mSpinnerString;
    ArrayList<String> mOrderSpinnerString;
    Spinner mSpinner;
    Spinner mOrderSpinner;
    TextView mSpinnerTextView;
    TextView mOrderSpinnerTextView;
    private View problemView;
    private Dialog problemD;

    PDF_Problem mPDF;
    private ProgressDialog mProgressDialog;

    /**
     * Reads the Intent extras, builds the working list and then sets up the tabs and the buttons.
     * setupSpinner runs after setContentView because it looks up views in that layout.
     * initBasicInformation comes last, after the list is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getBaseContext();
        problemModifyIntent = getIntent();
        mOnlineBasicData = (ArrayList<Problem_Online_BaseData_ListItem>) problemModifyIntent
                .getSerializableExtra("mItem");
        mStartChapter = problemModifyIntent.getStringExtra("mStartChapter");
        mEndChapter = problemModifyIntent.getStringExtra("mEndChapter");
        mTempPieceID = problemModifyIntent.getStringExtra("mTempPieceID");
        mLevel = problemModifyIntent.getIntExtra("mProblemLevel", 1);
        mGrade = problemModifyIntent.getIntExtra("mGrade", 1);
        mIsNew = problemModifyIntent.getBooleanExtra("mIsNew", true);

        setContentView(R.layout.online_study_piece_modify);
        setupSpinner();
        mOnlineItem = new ArrayList<Problem_Online_ListItem>();
        pref = new PreferenceUser(mContext);
        // Only new sets are sorted, by the natural ordering of the incoming items, so an existing
        // set keeps the order it arrived in.
        if (mIsNew) {
            Collections.sort(mOnlineBasicData);
            Log.i(getClass().toString(), "Basic Sort");
        }
        // The pre-increment numbers the problems from 1 while count still walks the list from 0.
        // With three items the numbers are 1, 2 and 3.
        int count = 0;
        while (count < mOnlineBasicData.size()) {
            Problem_Online_BaseData_ListItem problem_Basic_Info = (Problem_Online_BaseData_ListItem) mOnlineBasicData
                    .get(count);
            mOnlineItem.add(new Problem_Online_ListItem(mContext, problem_Basic_Info.getID(), ++count,
                    problem_Basic_Info.getUnitName(), Integer.valueOf(problem_Basic_Info.getUnitCode())
                    .intValue(), problem_Basic_Info.getProblemLevel(), problem_Basic_Info
                    .getProblemType(), problem_Basic_Info.getProblemURL(),
                    problem_Basic_Info.getAnswerData(), 0));
        }
        // Built over the same list object, so later sorts, inserts and replacements show up after
        // notifyChangeInfoAdapter.
        mModifyInfoAdapter = new Online_Piece_Modify_Info_Adapter(getBaseContext(), mOnlineItem);
        initTabHost();
        initBasicInformation();
    }

    /**
     * Both spinners send their selections to this activity's onItemSelected, which tells them
     * apart by view ID.
     */
    private void setupSpinner() {
        // Entry 0 is only a header, and onItemSelected ignores it. Entries 1 to 3 select sort
        // modes 0 to 2.
        mOrderSpinnerString = new ArrayList<String>();
        mOrderSpinnerString.add("정렬 기준");
        mOrderSpinnerString.add("난이도");
        mOrderSpinnerString.add("내용영역");
        mOrderSpinnerString.add("문제 타입");

        mOrderSpinnerAdapter = new Online_Piece_My_SpinnerAdapter(mContext, mOrderSpinnerString);
        mOrderSpinner = (Spinner) findViewById(R.id.OnlineStudy_Piece_Modify_Order_Spinner);
        mOrderSpinnerTextView = (TextView) findViewById(R.id.OnlineStudy_Piece_Modify_Order_Spinner_Text);
        mOrderSpinner.setAdapter(mOrderSpinnerAdapter);
        mOrderSpinner.setOnItemSelectedListener(this);

        // Positions 0 to 2 are passed unchanged to changeProblemDisplayMode.
        mSpinnerString = new ArrayList<String>();
        mSpinnerString.add("문항");
        mSpinnerString.add("문항+정답");
        mSpinnerString.add("문항+해설+정답");

        mSpinnerAdapter = new Online_Piece_My_SpinnerAdapter(mContext, mSpinnerString);
        mSpinner = (Spinner) findViewById(R.id.OnlineStudy_Piece_Modify_Spinner);
        mSpinnerTextView = (TextView) findViewById(R.id.OnlineStudy_Piece_Modify_Spinner_Text);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Refreshes the info tab's adapter and the pager's adapter after any change to mOnlineItem.
     */
    public void notifyChangeInfoAdapter() {
        mModifyInfoAdapter.notifyDataSetChanged();
        mViewPageAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the progress dialog that generatePDF shows later and the PDF helper. It also derives
     * the chapter and label strings used by both save paths, then wires the buttons. The start and
     * end chapter extras must both be present, because equals is called on mStartChapter.
     */
    private void initBasicInformation() {
        mProgressDialog = new ProgressDialog(Online_Piece_Modify.this);

        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle("시험지 저장중입니다.");
        mProgressDialog.setMessage("잠시 기다려주세요");

        mPDF = new PDF_Problem(Online_Piece_Modify.this);
        mFinalChapterInfo = "";
        // One chapter is shown alone. Two different chapters are joined, so "A" and "B" give "A ~
        // B".
        if (mStartChapter.equals(mEndChapter)) {
            mFinalChapterInfo = mStartChapter;
        } else {
            mFinalChapterInfo = mStartChapter.concat(" ~ ").concat(mEndChapter);
        }

        // Grades 1 to 12 map to labels in three groups of six, three and three. Any other value
        // leaves mGradeStr null, and the subject concat in both save paths then throws.
        switch (mGrade) {
            case 1:
                mGradeStr = "초1";
                break;
            case 2:
                mGradeStr = "초2";
                break;
            case 3:
                mGradeStr = "초3";
                break;
            case 4:
                mGradeStr = "초4";
                break;
            case 5:
                mGradeStr = "초5";
                break;
            case 6:
                mGradeStr = "초6";
                break;
            case 7:
                mGradeStr = "중1";
                break;
            case 8:
                mGradeStr = "중2";
                break;
            case 9:
                mGradeStr = "중3";
                break;
            case 10:
                mGradeStr = "고1";
                break;
            case 11:
                mGradeStr = "고2";
                break;
            case 12:
                mGradeStr = "고3";
                break;

            default:
                break;
        }

        // Level codes 1 to 5 map to labels; any other code leaves mLevelStr unset.
        switch (mLevel) {
            case 1:
                mLevelStr = "하";
                break;
            case 2:
                mLevelStr = "중하";
                break;
            case 3:
                mLevelStr = "중";
                break;
            case 4:
                mLevelStr = "상";
                break;
            case 5:
                mLevelStr = "최상";
                break;
        }

        nextBtn = (Button) findViewById(R.id.OnlineStudy_Piece_Modify_NextButton);
        previousBtn = (Button) findViewById(R.id.OnlineStudy_Piece_Modify_PreviousButton);
        tempSaveBtn = (Button) findViewById(R.id.OnlineStudy_Piece_Modify_Temp_Save);

        nextBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        tempSaveBtn.setOnClickListener(this);
    }

    /**
     * The next button opens the final-save dialog, the previous button closes without saving, and
     * the temporary-save button posts a draft.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.OnlineStudy_Piece_Modify_NextButton:
                showSaveAdapter();
                break;
            case R.id.OnlineStudy_Piece_Modify_PreviousButton:
                finish();
                break;
            case R.id.OnlineStudy_Piece_Modify_Temp_Save:
                saveTemp();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call. The subject field is prefilled as "[grade] chapter" and
     * the author field with the user's name. The dialog also shows the range, level and problem
     * count.
     */
    private void showSaveAdapter() {
        problemD = new Dialog(Online_Piece_Modify.this);
        problemD.setTitle("기본 정보 입력");

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        problemView = inflater.inflate(R.layout.online_study_piece_info, null, false);

        TextView piece_range = (TextView) problemView.findViewById(R.id.OnlineStudy_Piece_Info_Range);
        TextView piece_level = (TextView) problemView.findViewById(R.id.OnlineStudy_Piece_Info_Level);
        TextView piece_number = (TextView) problemView.findViewById(R.id.OnlineStudy_Piece_Info_Number);

        final EditText piece_subject = (EditText) problemView
                .findViewById(R.id.OnlineStudy_Piece_Info_SubjectText);
        final EditText piece_teacher = (EditText) problemView.findViewById(R.id.OnlineStudy_Piece_Info_Teacher);
        piece_subject.setText("[".concat(mGradeStr).concat("] ").concat(mFinalChapterInfo));
        piece_teacher.setText(pref.getName());

        Button save = (Button) problemView.findViewById(R.id.OnlineStudy_Piece_Info_Save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSubject = piece_subject.getText().toString();
                mTeacherStr = piece_teacher.getText().toString();

                // An empty subject or an empty author only shows a toast and leaves the dialog
                // open; nothing is posted.
                if (mSubject.equals("")) {
                    Toast.makeText(mContext, "제목란이 비어있습니다.", Toast.LENGTH_SHORT).show();
                } else if (mTeacherStr.equals("")) {
                    Toast.makeText(mContext, "출제자란이 비어있습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUser pref = new PreferenceUser(mContext);
                    Post postHeader = new Post();
                    postHeader.put("SECURE_CODE", "I");
                    postHeader.put("Subject", mSubject);
                    postHeader.put("Grade", mGrade);
                    postHeader.put("TeacherID", pref.getId());
                    postHeader.put("Teacher", mTeacherStr);
                    postHeader.put("ClassID", pref.getClassID());
                    postHeader.put("TotalNumber", mOnlineItem.size());
                    postHeader.put("Chapter", mFinalChapterInfo);
                    postHeader.put("Level", mLevelStr);
                    postHeader.put("DateTime", DateCalculate.getCurrentTime());
                    // Adds one ProblemNum[] entry and one ProblemID[] entry per problem in list
                    // order. The "[]" suffix is PHP's convention for collecting repeated keys into
                    // an array.
                    for (Problem_Online_ListItem item : mOnlineItem) {
                        postHeader.put("ProblemNum[]", item.getProblemNum());
                        postHeader.put("ProblemID[]", item.getID());
                    }

                    postHeader.post("Teacher/Save_New_Piece.php", new PostHanddler() {
                        @Override
                        public void onSuccess(JSONObject jsonResult) {
                            try {
                                mPieceID = jsonResult.getString("PieceID");
                                // The file date uses the yyyyMMdd pattern; this date, the subject
                                // and the author go to getPdfFileName.
                                String pdfFileDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA)
                                        .format(new Date());
                                String pdfFileName = mPDF.getPdfFileName(pdfFileDate, mSubject, mTeacherStr);
                                Log.i(getClass().toString(), pdfFileDate);
                                Log.i(getClass().toString(), mSubject);
                                Log.i(getClass().toString(), mTeacherStr);
                                Log.i(getClass().toString(), pdfFileName);
                                generatePDF(pdfFileName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (problemD.isShowing()) {
                                problemD.dismiss();
                            }
                        }
                    });
                }

            }
        });

        piece_range.setText(mFinalChapterInfo);
        piece_level.setText(mLevelStr);
        // The count shown is the list size at the moment the dialog opens.
        piece_number.setText(String.valueOf(mOnlineItem.size()).concat(" 문제"));

        problemD.setContentView(problemView);
        problemD.show();
    }

    /**
     * Posts the current list as a draft. It uses the default "[grade] chapter" subject and the
     * stored user name instead of asking the user.
     */
    private void saveTemp() {
        String subject = "[".concat(mGradeStr).concat("] ").concat(mFinalChapterInfo);
        // This uses the pref field, because the local pref declared on the next line is not yet in
        // scope.
        String teahcer = pref.getName();

        PreferenceUser pref = new PreferenceUser(mContext);
        Post postHeader = new Post();
        postHeader.put("SECURE_CODE", "I");
        postHeader.put("Subject", subject);
        postHeader.put("Grade", mGrade);
        postHeader.put("TeacherID", pref.getId());
        postHeader.put("Teacher", teahcer);
        postHeader.put("ClassID", pref.getClassID());
        postHeader.put("TotalNumber", mOnlineItem.size());
        postHeader.put("Chapter", mFinalChapterInfo);
        postHeader.put("Level", mLevelStr);
        postHeader.put("DateTime", DateCalculate.getCurrentTime());
        for (Problem_Online_ListItem item : mOnlineItem) {
            postHeader.put("ProblemNum[]", item.getProblemNum());
            postHeader.put("ProblemID[]", item.getID());
        }
        // Sending the saved draft ID on repeat saves lets the server link them; the first save
        // without an ID gets one back below.
        if (mTempPieceID != null) {
            postHeader.put("TempPieceID", mTempPieceID);
        }

        postHeader.post("Teacher/Save_Temp_Piece.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject jsonResult) {
                try {
                    Toast.makeText(mContext, "임시 저장되었습니다.", Toast.LENGTH_SHORT).show();
                    // Keeps the returned ID for the next temporary save. The toast above has
                    // already shown even if this key is missing.
                    mTempPieceID = jsonResult.getString("TempPieceID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the blocking progress dialog on the UI thread, then runs the PDF build on the thread
     * pool executor. The activity closes in onPostExecute when the build is done. Because the
     * progress dialog is not cancelable, the user waits for the whole build.
     */
    private void generatePDF(final String pdfFileName) {
        mProgressDialog.show();
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected void onPreExecute() {
                Log.i(getClass().toString(), "PDF 파일 생성 Start");
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Copies each working item into the form createPDF takes, passing the level as a
                // String and keeping the list order and numbers.
                ArrayList<Online_GetProblem_ListItem> problems = new ArrayList<Online_GetProblem_ListItem>();
                for (int i = 0; i < mOnlineItem.size(); i++) {
                    Problem_Online_ListItem item = mOnlineItem.get(i);
                    problems.add(new Online_GetProblem_ListItem(mContext, item.getID(), item.getProblemNum(),
                            item.getUnitName(), item.getUnitCode(), String.valueOf(item.getProblemLevel()),
                            item.getProblemType(), item.getProblemURL(), item.getAnswerData(), 0, null));
                }
                Log.i(getClass().toString(), pdfFileName);
                mPDF.createPDF(mPieceID, problems, pdfFileName, mSubject, mFinalChapterInfo, mTeacherStr,
                        true, false);
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void result) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, "학습지 생성이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void showMessage(String url) {
        Toast.makeText(mContext, url, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void afterGeneratePDF(int error, Bundle data) {
    }

    /**
     * Connects a three-tab TabHost to a ViewPager so that each tab selects the page with the same
     * index. Paging by swipe is turned off, so tab clicks drive navigation. Up to 10 offscreen
     * pages are kept alive, which covers the three tabs.
     */
    private void initTabHost() {
        mViewPager = (MainViewPager) findViewById(R.id.OnlineStudy_Piece_Modify_Pager);
        mViewPageAdapter = new Online_Piece_Modify_PageAdapter(getBaseContext(),
                getSupportFragmentManager());
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setPagingEnabled(false);

        tabHost = (MCare_TapHost) findViewById(android.R.id.tabhost);

        tabHost.setup();

        // The tabs only supply titles; TabFactory gives each an empty view because the pages live
        // in the ViewPager.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("정보").setContent(new TabFactory(mContext)));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("문제 목록")
                .setContent(new TabFactory(mContext)));
        // The third tab's indicator is a bare LinearLayout and the tab is hidden. It stays
        // selectable through the pager and setCurrentTab.
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(new LinearLayout(mContext))
                .setContent(new TabFactory(mContext)));
        tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);

        // Stops before the last tab because the hidden third indicator has no title child. The
        // code treats child 1 of each indicator as its title TextView.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount() - 1; i++) {
            TextView tv = (TextView) ((ViewGroup) tabHost.getTabWidget().getChildAt(i)).getChildAt(1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            tv.setTextColor(Color.parseColor("#999999"));
        }
        // Styles the tab selected at setup darker and larger than the 14dp grey of the others.
        TextView tv = (TextView) ((ViewGroup) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()))
                .getChildAt(1);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String arg0) {
                mViewPager.setCurrentItem(tabHost.getCurrentTab());

                ViewGroup selected = (ViewGroup) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab());
                for (int i = 0; i < tabHost.getTabWidget().getChildCount() - 1; i++) {
                    TextView tv = (TextView) ((ViewGroup) tabHost.getTabWidget().getChildAt(i))
                            .getChildAt(1);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                    tv.setTextColor(Color.parseColor("#999999"));
                }
                TextView st = (TextView) selected.getChildAt(1);
                st.setTextColor(Color.parseColor("#333333"));
                st.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                tabHost.setCurrentTab(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPager.setFocusable(false);
        tabHost.getTabWidget().setStripEnabled(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.OnlineStudy_Piece_Modify_Order_Spinner:

                mOrderSpinnerTextView.setText(mOrderSpinnerString.get(position));
                // 선택한 기준으로 정렬
                if (position == 1 || position == 2 || position == 3) {
                    int selectedIndex = 0;
                    selectedIndex = mProblemListView.indexOfChild(mProblemListView.findFocus());
                    for (int i = 0; i < mOnlineItem.size(); i++) {
                        // Spinner positions 1 to 3 become sort modes 0 to 2, so position 2 selects
                        // mode 1. The mode is set on every item before sorting, so compareTo uses
                        // one mode for the whole list.
                        mOnlineItem.get(i).setOrderWay(position - 1);
                    }
                    Collections.sort(mOnlineItem);
                    int count = 0;
                    // After sorting, the numbers are reassigned as 1 to n in the new order. The
                    // saves and the PDF use these numbers.
                    while (count < mOnlineItem.size()) {
                        mOnlineItem.get(count).setProblemNum(1 + count++);
                    }

                    // Removes the old rows and rebuilds every row from the adapter, so the list
                    // view matches the new order.
                    mProblemListView.removeAllViews();
                    for (int i = 0; i < mModifyAdapter.getCount(); i++) {
                        mProblemListView.addView(mModifyAdapter.getView(i, null, null));
                    }
                    notifyChangeInfoAdapter();
                }
                break;
            case R.id.OnlineStudy_Piece_Modify_Spinner:
                if (position == 0 || position == 1 || position == 2) {
                    mSpinnerTextView.setText(mSpinnerString.get(position));
                    mModifyAdapter.changeProblemDisplayMode(position);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Returns an empty, zero-size view for each tab, because the visible content comes from the
     * ViewPager.
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(getClass().toString(), "request : " + requestCode);
        Log.i(getClass().toString(), "result : " + resultCode);
        String PatternCode = null;
        int ProblemNum = 0;
        int ProblemID = 0;
        String UnitName = null;
        int UnitCode = 0;
        int ProblemLevel = 0;
        int Position = 0;
        String ProblemType = null;
        String ProblemURL = null;
        String AnswerData = null;
        if (data == null) {
            Log.i(getClass().toString(), "null : " + requestCode);
        } else {
            // 111: 문항 추가, 222: 문항 교체
            if (resultCode == 111) {
                Log.i(getClass().toString(), "11");
                PatternCode = data.getStringExtra("PatternCode");
                ProblemNum = data.getIntExtra("ProblemTotal", 0);
                Position = data.getIntExtra("Position", 0);
                ProblemID = data.getIntExtra("ID", 0);
                UnitName = data.getStringExtra("UnitName");
                UnitCode = data.getIntExtra("UnitCode", 0);
                ProblemLevel = data.getIntExtra("LevelInt", 0);
                ProblemType = data.getStringExtra("ProblemType");
                ProblemURL = data.getStringExtra("ProblemURL");
                AnswerData = data.getStringExtra("AnswerData");
                Log.i(getClass().toString(), "11" + ProblemType);
                Toast.makeText(mContext, "문항 추가 되었습니다.", Toast.LENGTH_SHORT).show();
                // The new problem goes right after the chosen index and is numbered ProblemTotal +
                // 1. With Position 3 and ProblemTotal 20, it goes in at index 4 with number 21,
                // and the other items keep their numbers.
                mOnlineItem.add(Position + 1, new Problem_Online_ListItem(mContext, ProblemID,
                        ProblemNum + 1, UnitName, UnitCode, String.valueOf(ProblemLevel), ProblemType,
                        ProblemURL, AnswerData, 0));
                mModifyAdapter.addProblem(Position + 1);
                notifyChangeInfoAdapter();
            } else if (resultCode == 222) {
                Log.i(getClass().toString(), "22");
                PatternCode = data.getStringExtra("PatternCode");
                ProblemNum = data.getIntExtra("ProblemTotal", 0);
                Position = data.getIntExtra("Position", 0);
                ProblemID = data.getIntExtra("ID", 0);
                UnitName = data.getStringExtra("UnitName");
                UnitCode = data.getIntExtra("UnitCode", 0);
                ProblemLevel = data.getIntExtra("LevelInt", 0);
                ProblemType = data.getStringExtra("ProblemType");
                ProblemURL = data.getStringExtra("ProblemURL");
                AnswerData = data.getStringExtra("AnswerData");
                Log.i(getClass().toString(), "22" + ProblemType);
                Toast.makeText(mContext, "문항 교체 되었습니다.", Toast.LENGTH_SHORT).show();
                // The problem at Position is replaced in place and numbered Position + 1, so
                // replacing index 3 gives number 4.
                mOnlineItem.set(Position, new Problem_Online_ListItem(mContext, ProblemID, Position + 1,
                        UnitName, UnitCode, String.valueOf(ProblemLevel), ProblemType, ProblemURL,
                        AnswerData, 0));
                mModifyAdapter.exchangeProblem(Position);
                notifyChangeInfoAdapter();
            }
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alterDialog = new AlertDialog.Builder(Online_Piece_Modify.this);
        alterDialog.setTitle("학습지 생성을 취소하시겠습니까?");
        alterDialog.setCancelable(true);
        alterDialog.setNegativeButton("네", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("아니요", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alterDialog.create(); // 알림창 객체 생성
        dialog.show();
    }
}

/*
 * Runs a timed "pattern" problem set for one piece, identified by the PieceID intent extra: it
 * fetches the problems from the server, renders each through the list adapter into a vertical
 * container, and submits the score once every problem is marked. onCreate starts the request,
 * binds the views and builds the symbol-input keyboard. When the response arrives, onSuccess
 * builds the items and calls setContainer, which renders them, refreshes the progress bar and
 * starts the elapsed-time timer. Item callbacks to onSolvedListener keep the progress current.
 * Submit and exit both stop the timer, and the timer thread and the UI thread share mProgressTime.
 */
package iclass.mathflat.parent.student.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.OnCompleteHeightListener;
import iclass.mathflat.parent.student.pdf.PDFActivity;
import iclass.mathflat.parent.student.pdf.PDF_Problem;
import iclass.mathflat.parent.student.problem.Problem_Base_Input_PageAdapter;
import iclass.mathflat.parent.student.problem.Problem_Base_Listener;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.MCare_TapHost;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 패턴 문제 수행
public class Online_Piece_My_GetProblem_Pattern extends FragmentActivity implements View.OnClickListener , PDFActivity, Problem_Base_Listener,
        OnCompleteHeightListener{
    Online_Piece_My_GetProblem_Pattern mThis;
    Context mContext;
    LayoutInflater mInflater;

    Intent mIntent;
    String mTitle,mSource;
    PreferenceUser pref;
    Timer mTimer;
    /**
     * mStartTime is the wall-clock millisecond at which the timer starts; mProgressTime is the
     * elapsed whole seconds, written by the timer thread and read when submitting.
     */
    long mStartTime,mProgressTime;
    ProgressDialog mProgressDialog;

    // UI
    LinearLayout mContainer_Main;
    ProgressBar progressTime,progress;
    TextView progressTimeText,progressText,titleText;
    Button sendBtn,printBtn;

    // List
    Online_GetProblem_ListAdapter mAdapter;
    /**
     * Stays null until the server response is parsed, so every method that reads it can run only
     * after onSuccess.
     */
    ArrayList<Online_GetProblem_ListItem> mItem;

    // Input
    LinearLayout mInputContainer;
    MCare_TapHost mInputTabHost;
    Problem_Base_Input_PageAdapter mInputPageAdapter;
    ViewPager mInputViewPager;

    // PDF
    PDF_Problem mPDF;
    Dialog mPrintViewDialog;
    /**
     * One height per rendered problem, sized to the problem count in onSuccess and filled through
     * onComplete; zero means not yet measured.
     */
    int[] mProblemHeight;

    // Intent
    int mPieceID;

    Online_List_ListTitleAdapter mTitleAdapter;
    ArrayList<Online_List_Item> mUserMathData;
    View v;
    View mIV;

    /**
     * Set from the parsed item count and used only to size mProblemHeight.
     */
    int mTotalProblemNumber=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        setContentView(R.layout.online_study_getproblem);

        mThis = this;
        // The base context is used for toasts, the adapter and the item objects, while dialogs use
        // the activity itself.
        mContext = getBaseContext();
        mPDF  =new PDF_Problem(this);

        // 로딩
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setTitle("인쇄 파일 준비중입니다.");
        mProgressDialog.setMessage("잠시 기다려주세요");

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIntent = getIntent();
        mSource = mIntent.getStringExtra("Source");
        mTitle = mIntent.getStringExtra("Title");
        mPieceID = mIntent.getIntExtra("PieceID",-1);

        // 데이터를 가져온다
        getProblemData();

        // Progress Time 관리
        pref = new PreferenceUser(mContext);
        progressTime = (ProgressBar)findViewById(R.id.OnlineStudy_Problem_progressTime);
        progress = (ProgressBar)findViewById(R.id.OnlineStudy_Problem_progress);
        progressTimeText = (TextView)findViewById(R.id.OnlineStudy_Problem_progressTime_Text);
        progressText = (TextView)findViewById(R.id.OnlineStudy_Problem_progress_Text);
        titleText = (TextView)findViewById(R.id.OnlineStudy_Problem_Title);
        sendBtn = (Button)findViewById(R.id.OnlineStudy_Problem_Submit_Btn);
        printBtn = (Button)findViewById(R.id.OnlineStudy_Problem_Print_Btn);
        mContainer_Main = (LinearLayout)findViewById(R.id.OnlineStudy_Problem_MainLayout);
        sendBtn.setOnClickListener(this);
        printBtn.setOnClickListener(this);

        if(mTitle!=null)titleText.setText(mTitle);

        Log.i(getClass().toString(),"실험11");
        initSetInputKeyboard();
    }

    // 데이터를 불러온다
    private void getProblemData() {
        Post post = new Post();
        post.put("PieceID",mPieceID);

        Log.i(getClass().toString(),String.valueOf(mPieceID));
        post.post("Study/Online/Get_MyPieceProblem_Pattern.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.i(getClass().toString(),String.valueOf(json));
                // A fresh list replaces any previous one, so a repeated response re-renders from
                // scratch instead of appending.
                mItem = new ArrayList<Online_GetProblem_ListItem>();
                try {
                    JSONArray j = new JSONArray(json.getString("ProblemData"));
                    for(int i=0;i<j.length();i++){
                        JSONObject jj = j.getJSONObject(i);

                        int problemID = jj.getInt("ProblemID");
                        int problemNum = jj.getInt("ProblemNum");

                        int unitCode = jj.getInt("unitCode");

                        int problemLevel_INT = jj.getInt("problemLevel");
                        String problemLevel = null;

                        // Maps difficulty 1 to 5 onto the labels from lowest to highest, so 3
                        // becomes "중"; any other value leaves the label null.
                        switch(problemLevel_INT){
                            case 1 :
                                problemLevel = "하";
                                break;
                            case 2 :
                                problemLevel = "중하";
                                break;
                            case 3 :
                                problemLevel = "중";
                                break;
                            case 4 :
                                problemLevel = "상";
                                break;
                            case 5 :
                                problemLevel = "최상";
                                break;
                        }

                        String problemDirection = jj.getString("problemType");
                        String problemData = jj.getString("problemURL");
                        String problemAnswer = jj.getString("answerData");

                        mItem.add(new Online_GetProblem_ListItem(mContext,problemID,problemNum,null,unitCode,problemLevel,problemDirection,problemData,problemAnswer,0,null));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mTotalProblemNumber=mItem.size();

                mProblemHeight = new int[mTotalProblemNumber];
                mAdapter = new Online_GetProblem_ListAdapter(mContext,mThis,mItem);
                setContainer();
            }
        });
    }

    /**
     * Clears the container and inflates every adapter row with no view reuse, then sets the
     * initial progress (0 of n) and starts timing.
     */
    private void setContainer() {
        mContainer_Main.removeAllViews();
        for(int i=0;i<mAdapter.getCount();i++){
            mContainer_Main.addView(mAdapter.getView(i,null,null));
        }
        progressUpdate();
        initProgressTimer();
    }

    private void initProgressTimer() {
        // The true argument makes this a daemon timer, so its thread does not keep the process
        // alive; the first tick comes after one second, then one every second.
        mTimer = new Timer(true);
        mStartTime = System.currentTimeMillis();
        mTimer.scheduleAtFixedRate(new UpdateTimeTask(),1000,1000);
    }

    /**
     * Builds the input keyboard with two tabs whose selection is mirrored both ways with the
     * pager: choosing a tab moves the pager, and swiping the pager selects the matching tab.
     */
    private void initSetInputKeyboard() {
        mInputContainer = (LinearLayout)findViewById(R.id.OnlineStudy_Problem_inputLayout);
        mInputContainer.removeAllViews();
        mIV = mInflater.inflate(R.layout.problem_input,null,false);
        mInputTabHost = (MCare_TapHost)mIV.findViewById(android.R.id.tabhost);
        mInputViewPager = (ViewPager) mIV.findViewById(R.id.problem_book_input_pager);
        mInputPageAdapter = new Problem_Base_Input_PageAdapter(mContext,getSupportFragmentManager());

        // Set Tab Host
        {
            mInputTabHost.setup();
            mInputTabHost.addTab(mInputTabHost.newTabSpec("tab1").setIndicator("수학 기호").setContent(new TabFactory()));
            mInputTabHost.addTab(mInputTabHost.newTabSpec("tab2").setIndicator("특수 문자").setContent(new TabFactory()));

            mInputTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {
                    mInputViewPager.setCurrentItem(mInputTabHost.getCurrentTab());
                }
            });

            mInputViewPager.setAdapter(mInputPageAdapter);
            mInputViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    mInputTabHost.setCurrentTab(arg0);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
            });
        }
        mInputContainer.addView(mIV);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.OnlineStudy_Problem_Submit_Btn :
                // Submitting before the problems have loaded does nothing.
                if(mItem==null) break;
                for(int i=0;i<mItem.size();i++){
                    // A single unmarked item blocks submission, and nothing is sent.
                    if(!mItem.get(i).isMarked()){
                        Toast.makeText(mContext, "답하지 않은 문항이 있습니다. 다시 점검 해보세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 데이터 전송
                mAdapter.finalScoring("Pattern_Input",mPieceID,(int)mProgressTime);

                // 화면 종료
                setResult(1);
                mTimer.cancel();
                Toast.makeText(mContext, "완료 되었습니다.", Toast.LENGTH_SHORT).show();
                finish();
                break;

            case R.id.OnlineStudy_Problem_Print_Btn :
                mProgressDialog.show();
                new AsyncTask<Void,Void,Void>(){
                    @Override
                    protected void onPreExecute() {
                        Log.i(getClass().toString(),"PDF 파일 생성");
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        if(mProgressDialog.isShowing()){
                            mProgressDialog.cancel();
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;
        }
    }

    /**
     * Tab content is an empty zero-size view because the ViewPager below the tabs shows the actual
     * keyboard pages.
     */
    class TabFactory implements TabHost.TabContentFactory {
        @Override
        public View createTabContent(String arg0) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("쪽지 문제 연습을 나가시겠습니까?")
                .setCancelable(true)
                .setNegativeButton("네", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // mTimer is still null if the user leaves before the problems have loaded;
                        // the catch absorbs the resulting exception so finish still runs.
                        try {
                            mTimer.cancel();
                        }catch(Exception e){

                        }
                        finish();

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setPositiveButton("아니요", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                });

        AlertDialog alert = b.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen destroyed before the response arrived, when no timer was
        // ever created.
        if(mTimer!=null) mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void showMessage(String input) {
        Toast.makeText(mContext, input, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSolvedListener(int num) {
        progressUpdate();
    }

    /**
     * Counts marked items and shows them as a percentage and as "( done /  total )". For example,
     * 3 of 8 marked gives 300/8 = 37 by integer division.
     */
    private void progressUpdate(){
        // 프로그레스 업데이트
        int totalQaNum = mItem.size();
        int nowAns = 0;   // 풀이중

        for(Online_GetProblem_ListItem d : mItem){
            if(d.isMarked()){ nowAns++; } // 채점이 되었을 경우.(풀이 중일때는 제외)
        }

        Log.i(getClass().toString(),String.valueOf(totalQaNum));
        int progressNum = 0;
        try {
            // With an empty list the division by zero throws, and the catch leaves the bar at 0.
            progressNum = (nowAns*100) / totalQaNum;
        } catch(Exception e){
        }

        progress.setProgress(progressNum);

        progressText.setText("( "+String.valueOf(nowAns)+" /  "+String.valueOf(totalQaNum)+" )");
    }

    @Override
    public void onComplete(int problemid, int height) {
        // The first argument is used directly as the array index, so it must be below the number
        // of rendered problems.
        mProblemHeight[problemid] = height;
        Log.i(getClass().toString(),String.valueOf(height));

        // 모든 문제의 높이가 측정되었는지 확인
        for(int i=0;i<mProblemHeight.length;i++){
            if(mProblemHeight[i]==0){
                return;
            }
        }
    }

    @Override
    public void afterGeneratePDF(int code, Bundle result) {
    }


    // Timer
    class UpdateTimeTask extends TimerTask{ // 타임 재는것

        @Override
        public void run() {
            long systemTime;
            systemTime = System.currentTimeMillis();

            // 경과 시간 계산. 매번 갱신
            mProgressTime = (systemTime-mStartTime)/1000;


            // For example, 125 seconds gives min 2 and sec 5, shown as "02 : 05"; minutes past 99
            // simply show more digits.
            int min = (int)(mProgressTime/60);
            int sec = (int)(mProgressTime%60);

            String ms="";
            String ss="";

            if(min<10){
                ms = "0"+String.valueOf(min);
            }else{
                ms = String.valueOf(min);
            }

            if(sec<10){
                ss = "0"+String.valueOf(sec);
            }else{
                ss =String.valueOf(sec);
            }

            // Removes cancelled tasks from the timer's queue; the repeating task itself keeps
            // running.
            mTimer.purge();
            final String progressTime = ms+" : "+ss;

            // Timer 스레드에서 UI변경
            runOnUiThread(new Runnable() {
                public void run() {
                    progressTimeText.setText(progressTime);
                }
            });
        }
    }

}

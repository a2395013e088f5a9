/*
 * Shows a set of problems fetched for one piece ID, lays their views out in two-column pages,
 * tracks how many are answered and how long the session has run, and submits the result. onCreate
 * reads the intent extras and, for the "MyPiece" source, requests the problem list; the response
 * builds mItem, the list adapter and a height array. onComplete receives one height per position,
 * and once none is missing it splits the views into columns and pages, refreshes progress and
 * starts the one-second timer. Submitting needs every item marked and hands source, piece ID and
 * elapsed seconds to the adapter.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.itextpdf.text.PageSize;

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

public class Online_Piece_My_GetProblem extends FragmentActivity implements
		View.OnClickListener, PDFActivity, Problem_Base_Listener,
		OnCompleteHeightListener{

	PDF_Problem				mPDF;
	Intent					mIntent;
	Context					mContext;
	Timer							mTimer;
	MCare_TapHost				mInputTabHost;
	ViewPager						mInputViewPager;
	Problem_Base_Input_PageAdapter	mInputPageAdapter;


	LayoutInflater mInflater;

	PreferenceUser pref;
	String mSource;
	int mPieceID;


	/**
	 * Implements both the problem listener and the height listener, so mThis is passed to the list
	 * adapter as its callback target.
	 */
	ArrayList<Online_List_Item> mUserMathData;

	Button sendBtn;
	Button printBtn;
	TextView titleText;
	TextView progressText;
	TextView progressTimeText;
	ProgressBar progress;
	ProgressBar progressTime;
	View v;
	View mIV;
	Dialog mPrintViewDialog;
	ProgressDialog mProgressDialog;
	/**
	 * Whole seconds since mStartTime, written by the timer thread and read when the answers are
	 * submitted.
	 */
	long mProgressTime;
	long mStartTime;
	LinearLayout mLayout;
	LinearLayout mInputContainer;
	Online_Piece_My_GetProblem mThis;
	String mPDFURL;
	int mTotalProblemNumber = 0;
	/**
	 * Scaled height per problem position, filled in by onComplete; a zero entry means that
	 * position has not reported yet.
	 */
	int[] mProblemHeight;
	String mTitle;

	/**
	 * Stays null unless the "MyPiece" request succeeded, which is why submit returns early on
	 * null.
	 */
	ArrayList<Online_GetProblem_ListItem> mItem;
	Online_GetProblem_PageAdapter mPageAdapter;
	Online_GetProblem_ListAdapter mAdapter;
	Online_List_ListTitleAdapter mTitleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake for the whole timed session.
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The theme is applied before setContentView so the inflated layout picks it up.
		this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

		this.setContentView(R.layout.online_study_getproblem);

		mThis = Online_Piece_My_GetProblem.this;
		mContext = this.getBaseContext();

		mPDF = new PDF_Problem(this);

		mLayout = (LinearLayout) findViewById(R.id.OnlineStudy_Problem_MainLayout);

		mProgressDialog = new ProgressDialog(Online_Piece_My_GetProblem.this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("인쇄 파일 준비중입니다.");
		mProgressDialog.setMessage("잠시 기다려주세요");

		mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mIntent = this.getIntent();
		mSource = mIntent.getStringExtra("Source");
		mTitle = mIntent.getStringExtra("Title");
		mPieceID = mIntent.getIntExtra("PieceID", -1);
		mPDFURL = InitSet.host("http://203.0.113.10/Study/Online/").concat(mIntent.getStringExtra("PDFURL"));

		// Only this source loads problems; for any other value mItem, mAdapter and mProblemHeight
		// are never created.
		if(mSource.equals("MyPiece"))
			getProblemData();

		pref = new PreferenceUser(mContext);

		progressTime = (ProgressBar) findViewById(R.id.OnlineStudy_Problem_progressTime);
		progress = (ProgressBar) findViewById(R.id.OnlineStudy_Problem_progress);

		progressTimeText = (TextView) findViewById(R.id.OnlineStudy_Problem_progressTime_Text);
		progressText = (TextView) findViewById(R.id.OnlineStudy_Problem_progress_Text);
		titleText = (TextView) findViewById(R.id.OnlineStudy_Problem_Title);
		sendBtn = (Button) findViewById(R.id.OnlineStudy_Problem_Submit_Btn);
		printBtn = (Button) findViewById(R.id.OnlineStudy_Problem_Print_Btn);

		sendBtn.setOnClickListener(Online_Piece_My_GetProblem.this);
		printBtn.setOnClickListener(Online_Piece_My_GetProblem.this);

		if(mTitle != null) titleText.setText(mTitle);


		initSetInputKeyboard();
	}

	private void getProblemData(){
		Post post = new Post();
		post.put("PieceID", mPieceID);
		post.post("Study/Online/Get_MyPieceProblem.php", new PostHanddler() {

			@Override
			public void onSuccess(JSONObject obj) {

				// The list is rebuilt from scratch on each response rather than appended to.
				mItem = new ArrayList<Online_GetProblem_ListItem>();

				try {
					JSONArray mpArr = new JSONArray(obj.getString("ProblemData"));
					for(int i = 0 ; i < mpArr.length(); i ++){
						JSONObject temp = mpArr.getJSONObject(i);
						int ProblemID = temp.getInt("ProblemID");
						int ProblemNum = temp.getInt("ProblemNum");
						int ProblemUnit = temp.getInt("unitCode");
						int ProblemLevel = temp.getInt("problemLevel");
						String ProblemLevelName = null;
						// Levels 1 to 5 map to display names; any other level leaves the name
						// null.
						switch (ProblemLevel) {
							case 1:
								ProblemLevelName = "하";
								break;
							case 2:
								ProblemLevelName = "중하";
								break;
							case 3:
								ProblemLevelName = "중";
								break;
							case 4:
								ProblemLevelName = "상";
								break;
							case 5:
								ProblemLevelName = "최상";
								break;
						}
						String ProblemType = temp.getString("problemType");
						String ProblemURL = temp.getString("problemURL");
						String ProblemAnswer = temp.getString("answerData");

						mItem.add(new Online_GetProblem_ListItem(Online_Piece_My_GetProblem.this.mContext, ProblemID, ProblemNum, null, ProblemUnit, ProblemLevelName, ProblemType, ProblemURL, ProblemAnswer, 0, null));

					}
				} catch (JSONException e) {
					// On a parse error the loop stops, but the items read so far are kept and
					// sized below.
					e.printStackTrace();
				}

				mTotalProblemNumber = mItem.size();

				// Sized to the item count so onComplete can tell when every position has reported
				// a height.
				mProblemHeight = new int[mTotalProblemNumber];

				mAdapter = new Online_GetProblem_ListAdapter(Online_Piece_My_GetProblem.this.mContext, mThis, mItem);

			}

		});
	}

	private void initProgressTimer(){
		// A daemon timer, so it does not keep the process alive; the first tick comes after one
		// second and then every second.
		mTimer = new Timer(true);
		mStartTime = System.currentTimeMillis();
		mTimer.scheduleAtFixedRate(new UpdateTimeTask(), 1000, 1000);
	}

	private void initSetInputKeyboard(){
		mInputContainer = (LinearLayout) findViewById(R.id.OnlineStudy_Problem_inputLayout);
		mInputContainer.removeAllViews();

		// The symbol keyboard is inflated once and replaces whatever the container held.
		mIV = mInflater.inflate(R.layout.problem_input, null, false);
		mInputTabHost = (MCare_TapHost) mIV.findViewById(android.R.id.tabhost);
		mInputViewPager = (ViewPager) mIV.findViewById(R.id.problem_book_input_pager);
		mInputPageAdapter = new Problem_Base_Input_PageAdapter(mContext, getSupportFragmentManager());
		mInputTabHost.setup();
		// Both tabs get empty placeholder content because the actual input pages live in the
		// ViewPager.
		mInputTabHost.addTab(mInputTabHost.newTabSpec("tab1").setIndicator("수학 기호").setContent(new TabFactory()));
		mInputTabHost.addTab(mInputTabHost.newTabSpec("tab2").setIndicator("특수 문자").setContent(new TabFactory()));

		// Tab and pager listeners point at each other, so picking a tab or swiping a page keeps
		// the two on the same index.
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
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mInputContainer.addView(mIV);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.OnlineStudy_Problem_Submit_Btn:

				// Nothing was loaded, so there is nothing to score; with an empty list the check
				// below passes and scoring runs.
				if(mItem == null) return;
				for (int i = 0; i < mItem.size(); i++) {
					if(!mItem.get(i).isMarked()){
						Toast.makeText(Online_Piece_My_GetProblem.this.mContext,
								"답하지 않은 문항이 있습니다. 다시 점검 해보세요.",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Elapsed time is whole seconds as last written by the timer, so answers submitted
				// within the first second report 0.
				mAdapter.finalScoring(mSource, mPieceID, (int)mProgressTime);
				// Result code 1 tells the calling activity that the piece was completed.
				this.setResult(1);
				if(mTimer != null) mTimer.cancel();

				Toast.makeText(Online_Piece_My_GetProblem.this.mContext,
						"완료 되었습니다.", Toast.LENGTH_SHORT).show();
				this.finish();
			break;

			case R.id.OnlineStudy_Problem_Print_Btn:
				mProgressDialog.show();

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						Log.i(getClass().toString(), "PDF 파일 생성");
					}

					@Override
					protected void onPostExecute(Void result) {
						if(mProgressDialog.isShowing()) mProgressDialog.cancel();
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				break;

		}

	}

	@Override
	public void onBackPressed() {
		// The negative button is the one that leaves the screen; the positive one only dismisses
		// the dialog.
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle("쪽지 문제 연습을 나가시겠습니까?").setCancelable(true).setNegativeButton("네",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					try {
						// The timer only exists after layout has finished, so leaving earlier
						// reaches the catch instead.
						mTimer.cancel();
					}catch (Exception e) {}
					Online_Piece_My_GetProblem.this.finish();
					try{
						Thread.sleep(300);
					}catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).setPositiveButton("아니요",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}


	@Override
	protected void onDestroy() {
		// Stops the timer thread so it no longer posts text updates to a destroyed activity.
		if(mTimer != null) mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSolvedListener(int number) {
		progressUpdate();
	}

	private void progressUpdate(){

		// Counts marked items on every call, so the result is right however many answers changed,
		// for example 3 of 4 marked gives 75 and "( 3 /  4 )".
		int maxNumber = mItem.size();
		int progressNumber = 0;
		for (Online_GetProblem_ListItem problem_getProblem_listItem : mItem) {
			if(problem_getProblem_listItem.isMarked()){
				progressNumber++;
			}
		}
		int result = 0;
		// With no items the division throws and the bar stays at 0.
		try {			result = progressNumber * 100 / maxNumber;		} catch (Exception e) {}

		progress.setProgress(result);
		String num = "( " + String.valueOf(progressNumber) + " /  " + String.valueOf(maxNumber) + " )";
		progressText.setText(num);
	}

	@Override
	public void onComplete(int position, int height) {

		// Scales the reported view height to the print layout, for example 500 gives 500 × 235 /
		// 285 × 0.95 × 0.88 ≈ 344.67, stored as 344.
		mProblemHeight[position] = (int) (height * 235f / 285f * 0.95f * 0.88f);

		Log.i(getClass().toString(), PageSize.A4 + "");
		Log.i(getClass().toString(), height + "");

		// wait until every problem has reported its height
		for (int i = 0; i < mProblemHeight.length; i++)
			if(mProblemHeight[i] == 0) return;

		// Runs only after the last missing height arrives, and builds the page containers from the
		// first page on.
		mPageAdapter = new Online_GetProblem_PageAdapter();

		LinearLayout mRL_Container = (LinearLayout) mInflater.inflate(R.layout.online_study_getproblem_container, null);
		LinearLayout mLL_Left			= (LinearLayout) mRL_Container.findViewById(R.id.Online_GetProblem_Container_Left);
		LinearLayout mLL_Right			= (LinearLayout) mRL_Container.findViewById(R.id.Online_GetProblem_Container_Right);
		TextView mTV_PageNumber			= (TextView) mRL_Container.findViewById(R.id.Online_GetProblem_Container_PageNumber);

		mPageAdapter.addView(mRL_Container);

		int pageNumber = 1;
		// two columns per page: odd column numbers are left, even ones right
		int columnNumber = 1;
		int resultHeight = 0;

		for (int i = 0; i < mAdapter.getCount(); i++) {

			int pageSize = 0;
			// The first page allows 1238 units per column and later pages 1448; each problem takes
			// its scaled height plus 144.
			if(pageNumber == 1) pageSize = 1238;
			else				pageSize = 1448;

			// With problems of 344 + 144 = 488 on page 1, the first two fill the left column to
			// 976, the third would reach 1464 and opens column 2 on the right, and the fifth opens
			// column 3, which starts page 2.
			if(pageSize < resultHeight + mProblemHeight[i] + 144){

				columnNumber++;

				// The new column starts with just this problem's height, so its remaining space is
				// measured from here.
				resultHeight = mProblemHeight[i] + 144;

				Log.i(getClass().toString(), String.valueOf(columnNumber) + "번째 새로운 단");
				Log.i(getClass().toString(), String.valueOf(i) + " new height : " + String.valueOf(mProblemHeight[i] + resultHeight + 144));
				Log.i(getClass().toString(), String.valueOf(i) + " new height : " + String.valueOf((mProblemHeight[i])));

				// Odd column numbers are left columns, so reaching one means the previous page is
				// full and a new container is inflated.
				if(columnNumber % 2 == 1){

					pageNumber++;

					mRL_Container = (LinearLayout) mInflater.inflate(R.layout.online_study_getproblem_container, null);

					mLL_Left			= (LinearLayout) mRL_Container.findViewById(R.id.Online_GetProblem_Container_Left);
					mLL_Right			= (LinearLayout) mRL_Container.findViewById(R.id.Online_GetProblem_Container_Right);
					mTV_PageNumber			= (TextView) mRL_Container.findViewById(R.id.Online_GetProblem_Container_PageNumber);
					mTV_PageNumber.setText("- " + String.valueOf(pageNumber) + " -");

					mPageAdapter.addView(mRL_Container);

					mLL_Left.addView(mAdapter.getView(i, null, null));
				}
				else{
					mLL_Right.addView(mAdapter.getView(i, null, null));
				}


			}

			else{

				Log.i(getClass().toString(), String.valueOf(i) + " rl height : " + String.valueOf((mProblemHeight[i] + resultHeight + 144)));
				Log.i(getClass().toString(), String.valueOf(i) + " rl height : " + String.valueOf((mProblemHeight[i])));

				// The problem fits, so it stays in the current column and adds its height to the
				// running total.
				resultHeight += (mProblemHeight[i] + 144);

				if(columnNumber % 2 == 1){
					mLL_Left.addView(mAdapter.getView(i, null, null));
				}
				else{
					mLL_Right.addView(mAdapter.getView(i, null, null));
				}

			}


		}

		// Pages are added to the main layout in creation order, so they stack top to bottom.
		for (int i = 0; i < mPageAdapter.getCount(); i++) {
			mLayout.addView(mPageAdapter.getView(i));
		}

		progressUpdate();
		// The clock starts only once the pages are laid out, so layout time is not counted.
		initProgressTimer();

	}

	class UpdateTimeTask extends TimerTask{
		 @Override
		 public void run() {
			 // Runs on the timer thread, turning elapsed milliseconds into whole seconds, for
			 // example 125 seconds gives "02 : 05".
			 mProgressTime = (System.currentTimeMillis() - mStartTime) / 1000;
			 // Minutes are not wrapped at 60, so 3700 seconds shows "61 : 40".
			 int minute = (int)(mProgressTime / 60);
			 int second = (int)(mProgressTime % 60);
			 String timeText_minute;
			 String timeText_second;

			 if(minute < 10) timeText_minute = "0" + String.valueOf(minute);
			 else			  timeText_minute = String.valueOf(minute);

			 if(second < 10) timeText_second = "0" + String.valueOf(second);
			 else			  timeText_second = String.valueOf(second);

			 mTimer.purge();
			 final String progressTimeStr = timeText_minute + " : " + timeText_second;

			 // The text view may only be touched on the UI thread, so the formatted string is
			 // posted there.
			 runOnUiThread(new Runnable() {
			     public void run() {
			    	 progressTimeText.setText(progressTimeStr);
			     }
			 });
		 }
	}

	@Override
	public void afterGeneratePDF(int type, Bundle bundle) {

	}

	class TabFactory implements TabHost.TabContentFactory {

		@Override
		public View createTabContent(String content) {
			// An empty view is enough, since each tab only serves as an index for the pager.
			View tab = new View(Online_Piece_My_GetProblem.this.mContext);
			tab.setMinimumWidth(0);
			tab.setMinimumHeight(0);
			return tab;
		}
	}




}

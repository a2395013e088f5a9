/*
 * Requests a short problem set for up to five of the received pattern entries, lays the returned
 * problems out under unit title rows, and tracks both how many are answered and how long the
 * session has run. onCreate builds the request and the formula keyboard, then posts the request.
 * Its success callback fills mItem and calls setContainer, which adds the rows and starts the
 * one-second timer. onSolvedListener refreshes the answered count. Submit requires every item to
 * be marked, then scores through the adapter, sets result 1 and finishes.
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

import iclass.mathflat.parent.student.widget.MCare_TapHost;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.pdf.PDFActivity;
import iclass.mathflat.parent.student.pdf.PDF_Problem;
import iclass.mathflat.parent.student.problem.Problem_Base_Input_PageAdapter;
import iclass.mathflat.parent.student.problem.Problem_Base_Listener;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_GetProblem extends FragmentActivity implements View.OnClickListener, PDFActivity, Problem_Base_Listener {
	
	Context mContext;
	Online_GetProblem mThis;
	Intent mIntent;
	String mSource;
	
	//학습 진도바
	ProgressBar progressTime, progress;
	TextView progressTimeText, progressText, titleText;
	
	//백그라운드 작업 보여주는 다이얼로그
	ProgressDialog mProgressDialog;
	
	//스트래티지 또는 유닛별로 나누기 위한 사용자 정보 리스트
	ArrayList<Online_List_Item> mUserMathData;
	
	//취약유형의 유닛 리스트
	ArrayList<Online_GetProblem_ListItem> mItem;
	
	//사용자 문제 제공용 리스트 타이틀 어댑터
	Online_List_ListTitleAdapter mTitleAdapter;
	
	//사용자 문제 제공용 리스트 어댑터
	Online_GetProblem_ListAdapter mAdapter;
	
	//문제 목록과 수식 입력 키보드
	LinearLayout mInputContainer, mContainer_Main;
	ViewPager mInputViewPager;
	MCare_TapHost mInputTabHost;
	Problem_Base_Input_PageAdapter mInputPageAdapter;
	LayoutInflater mInflater;
	View mIV;
	
	//제출과 출력
	Button sendBtn, printBtn;
	
	//타이머
	Timer mTimer;
	/**
	 * mStartTime is the wall-clock millisecond at which the timer started. mProgressTime is
	 * elapsed whole seconds, written on the timer thread and read on submit.
	 */
	long mStartTime, mProgressTime;
	
	//PDF 생성
	PDF_Problem mPDF;
	Dialog mPrintViewDialog;
	View v;
	PreferenceUser pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		setContentView(R.layout.online_study_getproblem);
		mThis = this;
		mContext = this.getBaseContext();
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("인쇄 파일 준비중입니다.");
		mProgressDialog.setMessage("잠시 기다려주세요");
		
		//학습지 레이아웃 infalate
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIntent = getIntent();
		
		mSource = mIntent.getStringExtra("Source");
		// The order of this list matters: only its first Size entries are requested, and
		// setContainer matches title rows by index against it.
		mUserMathData = (ArrayList<Online_List_Item>) mIntent.getSerializableExtra("Online_List_Item");
		mPDF = new PDF_Problem(this);
		mItem = new ArrayList<Online_GetProblem_ListItem>();
		pref = new PreferenceUser(mContext);
		
		mContainer_Main = (LinearLayout)findViewById(R.id.OnlineStudy_Problem_MainLayout);
		progressTime = (ProgressBar)findViewById(R.id.OnlineStudy_Problem_progressTime);
		progress = (ProgressBar)findViewById(R.id.OnlineStudy_Problem_progress);
		progressTimeText = (TextView)findViewById(R.id.OnlineStudy_Problem_progressTime_Text);
		progressText = (TextView)findViewById(R.id.OnlineStudy_Problem_progress_Text);
		titleText = (TextView)findViewById(R.id.OnlineStudy_Problem_Title);
		sendBtn = (Button)findViewById(R.id.OnlineStudy_Problem_Submit_Btn);
		printBtn = (Button)findViewById(R.id.OnlineStudy_Problem_Print_Btn);
		
		sendBtn.setOnClickListener(this);
		printBtn.setOnClickListener(this);
		
		
		// Caps the request at five entries. For example, 8 entries give Size 5 and 3 entries give
		// Size 3; an empty list gives 0 and a request with no patterns.
		final int ListSize = 5;
		int Size;
		if(mUserMathData.size() < ListSize){ Size = mUserMathData.size(); }
		else{ Size = ListSize; }
		
		//취약 유형에 따라 문제 요청. 취약 유형으로 바로 넘어간 것은 취약문제. 스트래티지로 넘어간 것은 상위권 문제
		Post p = new Post();
		p.put("SECURE_CODE", "I");
		p.put("StudentID", pref.getId());
		p.put("Size", Size);
		// Both array keys are put once per entry in the same order, so pattern i and level i
		// describe the same entry.
		for(int i = 0; i < Size; i++){
			/*	패턴 코드에 따라 각각 문제를 뽑아옴	*/
			p.put("PatternCode[]", mUserMathData.get(i).getPatternCode());
			Log.i(getClass().toString(), String.valueOf(i).concat("  ").concat(mUserMathData.get(i).getUnitName()));

			/*	문제 레벨 코드  */
			p.put("Level[]", mUserMathData.get(i).getLevel());
		}
		
		
		// The Strength source switches to a different script; the weak source and any other value
		// keep this default.
		String command = "Study/Make_Problems_By_Level.php";
		if(mSource.equals("Online_Strength")){ 
			titleText.setText("상위권도전 쪽지 학습"); 
			command = "Study/Make_Problems_By_Level_Strength.php";
		}
		else if(mSource.equals("Online_Weak")){
			titleText.setText("취약유형 쪽지 학습");
			
		}
		
		p.post(command, new PostHanddler() {
			@Override
			public void onSuccess(JSONObject data) {
				
				// Both adapters are created only when the response arrives, so mAdapter stays null
				// before then, which the submit handler checks for.
				mTitleAdapter = new Online_List_ListTitleAdapter(mContext, mUserMathData);
				mAdapter = new Online_GetProblem_ListAdapter(mContext, null, mItem);
				try {
					JSONArray array = data.getJSONArray("online_study_data");
					int id;
					String unitName, level, problemType, problemURL, answerData;
					int unitCode, problemLevel;
					for(int i = 0; i < array.length(); i++){
						
						JSONObject obj = (JSONObject) array.get(i);
								
						id = obj.getInt("_ID");
						unitName = obj.getString("_unitName");
						unitCode = obj.getInt("_unitCode");
						problemLevel = obj.getInt("_problemLevel");
						// Maps the numeric level to a display label, e.g. 4 becomes 상. Any value
						// outside 1 to 5, such as 0, falls back to 중, the same as 3.
						switch(problemLevel){
						case 1: level = "하"; break;
						case 2: level = "중하"; break;
						case 3: level = "중"; break;
						case 4: level = "상"; break;
						case 5: level = "최상"; break;
						default: level = "중"; break;
						}
						problemType = obj.getString("_problemType");
						problemURL = obj.getString("_problemURL");
						answerData = obj.getString("_answerData");
						// Passes mThis as the listener for each item, which routes solved events
						// back to onSolvedListener.
						mItem.add(new Online_GetProblem_ListItem(mContext, id, 0, unitName, unitCode, level, problemType, problemURL, answerData, 0, mThis));
					}
					// Runs only after the whole array parses. A JSONException partway through
					// leaves mItem partly filled and shows no rows and no timer.
					setContainer();
				} catch (JSONException e) {e.printStackTrace();}
				
			}
		});
		initSetInputKeyboard();
	}

	/**
	 * Walks the items in order and inserts a title row whenever the unit code changes. It scans
	 * the titles forward from title_count for a pattern code equal to that unit code. title_count
	 * never moves backward, so titles must appear in the same order as their units. Example: items
	 * with units 11, 11, 12 and patterns [11, 12] give title0, item0, item1, title1, item2. A unit
	 * with no matching pattern runs the scan to the end, and later units then get no title.
	 */
	private void setContainer(){
		mContainer_Main.removeAllViews();
		String prevUnit = "";
		int title_count = 0;
		for(int i = 0; i < mAdapter.getCount(); i++){
			String unit = String.valueOf(mItem.get(i).getUnitCode());
			if(!prevUnit.equals(unit)){
				for(; title_count < mTitleAdapter.getCount(); title_count++){
					if(unit.equals(String.valueOf(mUserMathData.get(title_count).getPatternCode()))){
						mContainer_Main.addView(mTitleAdapter.getView(title_count, null, null));
						break;
					}
				}
				prevUnit = unit;
			}
			mContainer_Main.addView(mAdapter.getView(i, null, null));
		}
		// Shows 0 of n first. The clock starts only once the problems are displayed, so loading
		// time is not counted.
		progressUpdate();
		initProgressTimer();
	}
	private void initProgressTimer(){
		// Uses a daemon timer whose first tick comes after one second and then every second after
		// that.
		mTimer = new Timer(true);
		mStartTime = System.currentTimeMillis();
		mTimer.scheduleAtFixedRate(new UpdateTimeTask(), 1000, 1000);
	}
	
	/**
	 * Builds the formula input area, a two-tab host over a ViewPager. Each listener moves the
	 * other, keeping the tab and page in step.
	 */
	private void initSetInputKeyboard() {
		mInputContainer = (LinearLayout)findViewById(R.id.OnlineStudy_Problem_inputLayout);
		mInputContainer.removeAllViews();
		mIV = mInflater.inflate(R.layout.problem_input, null, false);
		mInputTabHost =	(MCare_TapHost) mIV.findViewById(android.R.id.tabhost);
		mInputViewPager = (ViewPager)mIV.findViewById(R.id.problem_book_input_pager);
		mInputPageAdapter = new Problem_Base_Input_PageAdapter(mContext, getSupportFragmentManager());

		// setup() must run before addTab when the TabHost is not hosted by a TabActivity.
		mInputTabHost.setup();

		mInputTabHost.addTab(mInputTabHost.newTabSpec("tab1").setIndicator("수학 기호").setContent(new TabFactory()));
		mInputTabHost.addTab(mInputTabHost.newTabSpec("tab2").setIndicator("특수 문자").setContent(new TabFactory()));
		/** Defining Tab Change Listener event. This is invoked when tab is changed */
		mInputTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				int pos = mInputTabHost.getCurrentTab();
				mInputViewPager.setCurrentItem(pos);
			}
		});
		mInputViewPager.setAdapter(mInputPageAdapter);
		mInputViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				mInputTabHost.setCurrentTab(pos);
			}
			@Override public void onPageScrollStateChanged(int arg0) { }
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) { }
		});
		mInputContainer.addView(mIV);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OnlineStudy_Problem_Submit_Btn:
			if(mAdapter == null) return;
			// Any single unmarked item blocks submission and shows a toast.
			for(int i = 0; i < mItem.size(); i++){
				if(!mItem.get(i).isMarked()){
					Toast.makeText(mContext, "답하지 않은 문항이 있습니다. 다시 점검 해보세요.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Scores with the elapsed seconds as the last argument and -1 as the second.
			mAdapter.finalScoring(mSource, -1, (int)mProgressTime);
			setResult(1);
			if(mTimer != null){
				mTimer.cancel();
			}

			Toast.makeText(mContext, "완료 되었습니다.", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.OnlineStudy_Problem_Print_Btn:
			// Shows the progress dialog. The task below does no background work and dismisses the
			// dialog in onPostExecute.
			mProgressDialog.show();
			AsyncTask<Void, Void, Void> printService = new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... arg0) {
					return null;
				}

				@Override
				protected void onPreExecute() {
					Log.i(getClass().toString(), "PDF 파일 생성");
				}
				@Override
				protected void onPostExecute(Void result) {
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				}
			};
			// Runs on the shared thread pool rather than the default serial executor.
			printService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			break;
		default:break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Confirmation on back. The negative button, labelled 네, cancels the timer and leaves; the
		// positive button, labelled 아니요, only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("쪽지 문제 연습을 나가시겠습니까?")
				.setCancelable(true)
				.setNegativeButton("네", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(mTimer != null){
							mTimer.cancel();
						}
						finish();
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).setPositiveButton("아니요", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**입력 탭의 빈 내용 뷰 팩토리*/
	class TabFactory implements TabHost.TabContentFactory {
		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	@Override
	public void showMessage(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSolvedListener(int number) {
		progressUpdate();
	}

	/**
	 * Runs on the timer thread and posts only the text change back to the UI thread. For example,
	 * 125 seconds gives min 2 and sec 5, shown as "02 : 05". From 100 minutes on, the minutes take
	 * three digits.
	 */
	class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			mProgressTime = (System.currentTimeMillis() - mStartTime) / 1000;
			int min, sec;
			min = (int)(mProgressTime / 60);
			sec = (int)(mProgressTime % 60);
			
			final String time, minstring, secstring;
			if(min < 10) minstring = "0".concat(String.valueOf(min));
			else minstring = String.valueOf(min);
			if(sec < 10) secstring = "0".concat(String.valueOf(sec));
			else secstring = String.valueOf(sec);
			
			mTimer.purge();
			time = minstring.concat(" : ").concat(secstring);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressTimeText.setText(time);
				}
			});
		}
	};

	/**
	 * Counts marked items and derives a whole percentage by integer division, e.g. 3 of 7 gives
	 * 300 / 7 = 42. With no items the division throws, and the catch sets the percentage to 0.
	 */
	private void progressUpdate(){
		int size, sum, percent;
		size = mItem.size();
		sum = 0;
		for(Online_GetProblem_ListItem item : mItem) if(item.isMarked()) sum++;
		try{ percent = (int)(sum * 100 / size); }catch(Exception e){ percent = 0; }
		progress.setProgress(percent);
		progressText.setText("( ".concat(String.valueOf(sum)).concat(" /  ".concat(String.valueOf(size)).concat(" )")));
	}

	@Override
	public void afterGeneratePDF(int mode, Bundle obj) { }

	@Override
	protected void onDestroy() {
		// Stops the ticks so the task no longer posts text updates after the activity is gone.
		// Timer.cancel is harmless if the timer was already cancelled on submit or exit.
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDestroy();
	}

	
}

/*
 * Registers a new account. The ID field, capped at 15 characters, is checked for duplicates
 * through Account_CheckID.php, either from the check button or 500 ms after typing stops. The
 * check_ID flag records whether the current text passed. Any edit clears the flag and greys the
 * check button and password fields through CheckCancel. Finishing needs a non-empty, checked ID
 * and two equal passwords of at least 4 characters. It then posts userID, AccountID and AccountPW
 * to Account_CreateID.php; a "Success" reply sets result code 1 and closes the screen, which the
 * account screen uses to reload.
 */
package iclass.mathflat.parent.student.etc;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseActivity;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계정생성하는 클래스 
 */
public class Account_Create extends BaseActivity implements View.OnClickListener  {

	ActionBar actionBar;
	Button cancelBtn;
	Button finishBtn;
	Button checkBtn;
	EditText account_create_id;
	EditText acount_inputPW;
	EditText acount_inputPWre;
	RelativeLayout cancelBtnContainer;
	
	TextView instructCounterLimit;
	TextView instructCounter;	
	String instructCounterString;
	String instructMsgString;
	
	PreferenceUser pref;
	Resources res;
	
	int maxLength = 15;
	/**
	 * True only after the server reports the current text as free; cleared by CheckNotOK and by
	 * any edit through CheckCancel.
	 */
	boolean check_ID = false;
	/**
	 * Debounce timer for the automatic duplicate check; replaced on every edit so only the newest
	 * one fires.
	 */
	CntTimer timer = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_account_create);
		
		pref = new PreferenceUser(getBaseContext());
		res = getResources();
		actionBar = getActionBar();	
		actionBar.setDisplayShowHomeEnabled(true);
		
		account_create_id = (EditText) findViewById(R.id.account_create_id);
		acount_inputPW = (EditText) findViewById(R.id.account_create_PW);
		acount_inputPWre = (EditText) findViewById(R.id.account_create_PWre);
		checkBtn = (Button) findViewById(R.id.account_create_edit_checkID);
		cancelBtn = (Button) findViewById(R.id.account_create_edit_cancel);
		finishBtn = (Button) findViewById(R.id.account_create_finish);
		cancelBtnContainer = (RelativeLayout) findViewById(R.id.account_create_edit_cancel_container);
		cancelBtnContainer.setVisibility(View.INVISIBLE);
		
		instructCounterLimit = (TextView) findViewById(R.id.account_create_limit);
		instructCounter = (TextView) findViewById(R.id.account_create_counter);
		
		checkBtn.setOnClickListener(this);
		
		acount_inputPWre.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only switches the finish button to its active colours; they are not reverted
				// here when the text gets shorter.
				if(acount_inputPWre.getText().length() >= 4){
					finishBtn.setBackgroundColor(0xffb4e7ff);
					finishBtn.setTextColor(0xff606060);
				}
			}
		});
		
		// Shows the limit part of the counter, for example "/15)", while instructCounter shows the
		// current length beside it.
		instructCounterLimit.setText("/" + maxLength + ")");
		account_create_id.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});  // 길이제한
		account_create_id.setSingleLine(); // 한 줄만 입력하도록 설정
		account_create_id.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// An edit after a passed check invalidates it, so the ID sent on finish is always
				// one that was checked.
				if(check_ID){
					check_ID = false;
					CheckCancel();
				}
				
				instructCounter.setText(String.valueOf(account_create_id.getText().length()));
				if(account_create_id.getText().length() != 0){
					cancelBtnContainer.setVisibility(View.VISIBLE);
					finishBtn.setBackgroundColor(0xffb4e7ff);
					finishBtn.setTextColor(0xff606060);
				} else {
					cancelBtnContainer.setVisibility(View.INVISIBLE);
				}
				
				// 입력이 멈추면 잠시 후 자동으로 중복확인
				if(!check_ID){
					if(timer != null){
						timer.cancel();
					}
					// Runs 500 ms with a 1 ms tick interval; onTick is empty and onFinish calls
					// checkID.
					timer  = new CntTimer(500, 1);
					timer.start();
				} else{
					check_ID = false;
				}
			}
		}); 
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account_create_id.setText("");
			}
		});
		
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(account_create_id.getText().length() == 0){
					Toast.makeText(getBaseContext(), "아이디를 입력해주세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				// Stops silently until a duplicate check has passed for the current text.
				if(!check_ID){
					return;
				}

				// Only the confirmation field's length is tested; the equality check that follows
				// makes the first field match it.
				if(acount_inputPWre.getText().length() < 4){
					Toast.makeText(getBaseContext(), "비밀번호는 4자 이상 입력해주세요.", Toast.LENGTH_SHORT).show();
					return;
				} else if(!(acount_inputPW.getText().toString()).equals(acount_inputPWre.getText().toString())){
					Toast.makeText(getBaseContext(), "비밀번호가 다릅니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				else{
					Post post = new Post();
					post.put("userID", pref.getId());
					post.put("AccountID", account_create_id.getText().toString());
					post.put("AccountPW", acount_inputPWre.getText().toString());
					// Overrides onPostExecute and compares the raw response text, unlike the JSON
					// onSuccess handlers used for reading and checking.
					post.post("Account_CreateID.php", new PostHanddler() {

						@Override
						protected void onPostExecute(String result) {
							if (!"Success".equals(result)) {
								Toast.makeText(getBaseContext(), "접속이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(getBaseContext(), "계정이 성공적으로 등록되었습니다.", Toast.LENGTH_SHORT).show();
							// Result code 1 is what Account.onActivityResult waits for before
							// reloading.
							setResult(1);
							finish();
						}
					}); 
				}
			}
		});
	}
	
	/**
	 * An inner class, so onFinish can call checkID on this activity.
	 */
	class CntTimer extends CountDownTimer {

		private CntTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}	

		@Override
		public void onFinish() { checkID();	}

		@Override
		public void onTick(long millisUntilFinished) { }
	}
	
	// 중복확인 버튼 선택 이벤트
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.account_create_edit_checkID:
			checkID();
			break;
		}
	}
	
	private void checkID(){
		// An empty ID is never sent, and the flag and colours stay as they are.
		if(account_create_id.getText().length() == 0 ){
			return;
		}
		
		Post post = new Post();
		post.put("AccountID", account_create_id.getText().toString());
		post.post("Account_CheckID.php", new PostHanddler() {

            @Override 
            public void onSuccess(JSONObject result) {
            	String resultCode = null;
            	String check = null;
            	try {
     	        	resultCode = result.getString("result");
     	        	check = result.getString("check");
     	       	} catch (JSONException e) {
     	    		e.printStackTrace();
     	    	}
            	
            	// "not_exist" means the request failed, so a connection toast is shown and the
            	// flag is left unchanged.
            	if ( "not_exist".equals(resultCode)) {
            		Toast.makeText(getBaseContext(), "접속이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
            		return;
            	}

            	// A check value of "1" means the ID is taken; any other value counts as available.
            	if(check.equals("1")){  // 아이디가 이미 존재하는 경우
            		CheckNotOK();
            	} else{
            		CheckOK();
            	}
            }
        }); 
	}
	
	/**
	 * Sets the flag the finish handler requires and turns the password fields from the inactive
	 * colour to white.
	 */
	private void CheckOK(){
		check_ID = true;
		checkBtn.setBackgroundColor(0xffdcf4ff);
		acount_inputPW.setBackgroundColor(res.getColor(R.color.white));
		acount_inputPWre.setBackgroundColor(res.getColor(R.color.white));
	}
	
	private void CheckNotOK(){
		check_ID = false;
		checkBtn.setBackgroundColor(res.getColor(R.color.Negative));
	}
	
	/**
	 * Returns the check button and both password fields to the inactive colour and clears the
	 * flag, so another check is needed before finishing.
	 */
	private void CheckCancel(){
		check_ID = false;
		checkBtn.setBackgroundColor(res.getColor(R.color.inActivate));
		acount_inputPW.setBackgroundColor(res.getColor(R.color.inActivate));
		acount_inputPWre.setBackgroundColor(res.getColor(R.color.inActivate));
	}
}

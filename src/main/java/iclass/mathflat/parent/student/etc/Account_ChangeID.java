/*
 * Asks for the current password before an ID change. The ID, PW and Type extras come from the
 * launching intent, and the input is single-line and capped at maxLength characters. The clear
 * button appears once the input holds at least 4 characters. The finish button closes the screen
 * only when the text equals the PW extra. It reuses the etc_account_pw_checker layout and sets no
 * result.
 */
package iclass.mathflat.parent.student.etc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseActivity;

public class Account_ChangeID extends BaseActivity {

	ActionBar actionBar;
	Button cancelBtn;
	Button finishBtn;
	EditText account_checker_input;
	RelativeLayout cancelBtnContainer;
	String instructMsgString;
	String instructCounterString;
	Intent intent;
	
	/**
	 * Enforced by the LengthFilter below, so typing or pasting past 15 characters is cut off.
	 */
	int maxLength = 15;
	
	String ID =  null;
	String PW =  null;
	String Type =  null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_account_pw_checker);
		
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		
		intent = getIntent();
		// getExtras() must be non-null, so the caller has to supply the ID, PW and Type extras.
		ID = intent.getExtras().getString("ID");
		PW = intent.getExtras().getString("PW");
		Type = intent.getExtras().getString("Type");
		
		account_checker_input = (EditText) findViewById(R.id.account_checker_input);
		cancelBtn = (Button) findViewById(R.id.account_checker_cancel);
		finishBtn = (Button) findViewById(R.id.account_checker_complete);
		cancelBtnContainer = (RelativeLayout) findViewById(R.id.account_checker_container);
		// Stays hidden until the text watcher sees 4 or more characters.
		cancelBtnContainer.setVisibility(View.INVISIBLE);
		
		account_checker_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});  // 길이제한
		account_checker_input.setSingleLine(); // 한 줄만 입력하도록 설정
		account_checker_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// At 4 or more characters the finish button takes its active colours; falling
				// below 4 hides the clear button again but leaves those colours in place.
				if(account_checker_input.getText().length() >= 4){
					cancelBtnContainer.setVisibility(View.VISIBLE);
					finishBtn.setBackgroundColor(0xffb4e7ff);
					finishBtn.setTextColor(0xff606060);
				} else {
					cancelBtnContainer.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the clear button
				// container again.
				account_checker_input.setText("");
			}
		});
		
		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Under 4 characters gets a toast; 4 or more that does not match PW does nothing
				// visible.
				if(account_checker_input.getText().length() < 4){
					Toast.makeText(getBaseContext(), "4자 이상 입력해주세요", Toast.LENGTH_SHORT).show();
				} else if(account_checker_input.getText().toString().equals(PW)){ 
					Intent intent_toAccount = new Intent(getBaseContext(), Account.class);
					// Closing without setResult leaves the caller with the default canceled
					// result.
					finish();
				}
			}
		});
		
	}
	
}

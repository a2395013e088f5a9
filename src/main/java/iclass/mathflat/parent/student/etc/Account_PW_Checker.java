/*
 * Lets the user re-enter the current password before changing their ID or password. onCreate reads
 * ID, PW and Type from the launching intent and sets up a masked, single-line field of at most 15
 * characters. A text watcher shows the clear button and recolours the finish button while the
 * field has text. On finish, a match with PW opens Account_ChangeID or Account_ChangePW, passing
 * ID and PW on, and closes this screen. A mismatch shows a toast.
 */
package iclass.mathflat.parent.student.etc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseActivity;

public class Account_PW_Checker extends BaseActivity {

	ActionBar actionBar;
	Button cancelBtn, finishBtn;
	EditText account_checker_input;
	RelativeLayout cancelBtnContainer;

	String instructMsgString;
	String instructCounterString;
	/**
	 * Limit enforced by the LengthFilter in onCreate; together with the 4-character check on
	 * finish, accepted input is 4 to 15 characters.
	 */
	int maxLength = 15;
	
	String ID = null;
	String PW = null;
	String Type = null;
	
	Intent intent;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_account_pw_checker);
		
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		
		intent = getIntent();
		// getExtras() is used without a null check, so the launching intent must carry extras
		// holding ID, PW and Type.
		ID = intent.getExtras().getString("ID");
		PW = intent.getExtras().getString("PW");
		Type = intent.getExtras().getString("Type");
		
		account_checker_input = (EditText) findViewById(R.id.account_checker_input);
		cancelBtn = (Button) findViewById(R.id.account_checker_cancel);
		finishBtn = (Button) findViewById(R.id.account_checker_complete);
		cancelBtnContainer = (RelativeLayout)findViewById(R.id.account_checker_container);
		
		// Hidden at start because the field starts empty; afterTextChanged keeps it in step from
		// then on.
		cancelBtnContainer.setVisibility(View.INVISIBLE);
		account_checker_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		account_checker_input.setSingleLine();
		
		account_checker_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (account_checker_input.getText().length() != 0) {
					cancelBtnContainer.setVisibility(View.VISIBLE);
					finishBtn.setBackgroundColor(0xffb4e7ff);
					finishBtn.setTextColor(0xff606060);
				} else {
					cancelBtnContainer.setVisibility(View.INVISIBLE);
					finishBtn.setBackgroundColor(0xffdddddd);
					finishBtn.setTextColor(0xffaaaaaa);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		account_checker_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account_checker_input.setText("");
			}
		});
		
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Length is checked before the password, so input of 3 characters gets this toast
				// even if it equals PW.
				if (account_checker_input.getText().length() < 4) {
					Toast.makeText(getBaseContext(), "4자 이상 입력해주세요", Toast.LENGTH_SHORT).show();
				}
				else {
					//PW체크
					if(account_checker_input.getText().toString().equals(PW)){
						Intent intent = null;
						// Type.equals throws if the Type extra was absent, so callers must always
						// supply it.
						if(Type.equals("CHANGE_ID")){
							intent = new Intent(getBaseContext(), Account_ChangeID.class);
							intent.putExtra("PW", PW);
							intent.putExtra("ID", ID);
						}else if(Type.equals("CHANGE_PW")){
							intent = new Intent(getBaseContext(), Account_ChangePW.class);
							intent.putExtra("PW", PW);
							intent.putExtra("ID", ID);
						}
						startActivity(intent);
						// Finishing takes this screen off the back stack, so going back from the
						// change screen skips the password check.
						finish();
					}else{
						Toast.makeText(getBaseContext(), "비밀번호가 틀렸습니다.", Toast.LENGTH_SHORT).show();
					}
					
				}	
			}
		});
	}
}

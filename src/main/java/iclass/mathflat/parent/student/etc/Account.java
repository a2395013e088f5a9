/*
 * Shows the account screen. On create it posts the stored user id to Account_read.php and caches
 * the returned AccountID and AccountPW. It then shows child 1 of a ViewSwitcher when AccountID is
 * empty, or child 0 with the id filled in. The three buttons share one click handler. It opens
 * account creation, or opens the password checker with Type, ID and PW extras when an id exists. A
 * result code of 1 from creation or the ID request reruns onCreate, which rebuilds the layout and
 * fetches the account again.
 */
package iclass.mathflat.parent.student.etc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseActivity;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account 관리 진입점을 담당
 * AccountID == ""라면 설정이 아무것도 없다는 것
 */
public class Account extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the password flow is
	 * started with startActivity, so its code never comes back there.
	 */
	final static public int INTENT_CREATE_ACCOUNT = 0;
	final static public int INTENT_CHANGE_ID = 1;
	final static public int INTENT_CHANGE_PW = 2;
	
	PreferenceUser pref;
	Button makeAccountBtn;
	Button changeIDBtn;
	Button changePWBtn;
	ViewSwitcher switcher;
	TextView AccountID_TextView;
	
	/**
	 * Set only from the read response; onClick compares it with "" and hands both values on as
	 * extras, so they must be loaded before the change buttons are useful.
	 */
	String AccountID;
	String AccountPW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_account);
		
		// Supplies the logged-in user id that keys the account lookup.
		pref = new PreferenceUser(getBaseContext());
		
		initActionBar();
		switcher  = (ViewSwitcher) findViewById(R.id.account_switcher);
		makeAccountBtn = (Button) findViewById(R.id.account_CreateAccount);
		changeIDBtn = (Button) findViewById(R.id.account_ChangeID);
		changePWBtn = (Button) findViewById(R.id.account_ChangePW);
		AccountID_TextView = (TextView) findViewById(R.id.account_userId);
		
		makeAccountBtn.setOnClickListener(this);
		changeIDBtn.setOnClickListener(this);
		changePWBtn.setOnClickListener(this);
		
		
        // 계정 불러오기
		Post post = new Post();
        post.put("userID", pref.getId());
        // onSuccess gets the parsed JSON; a "not_exist" result shows a connection toast and
        // returns, leaving the switcher without a chosen child.
        post.post("Account_read.php", new PostHanddler() {

            @Override
            public void onSuccess(JSONObject accountData) {
            	String result = null;
            	try {
     	        	result = accountData.getString("result");
     	       	} catch (JSONException e) {
     	    		e.printStackTrace();
     	    	}
            	if ( result.equals("not_exist")) {
            		Toast.makeText(getBaseContext(), "접속이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
            		return;
            	} else {
            		try {
						JSONObject data = accountData.getJSONObject("data");
						AccountID = (String) data.get("AccountID");
						AccountPW = (String) data.get("AccountPW");
						
						// An empty id selects child 1 and returns early, so the id TextView is not
						// filled.
						if(AccountID.equals("")){
						    switcher.setVisibility(View.VISIBLE);
				    		switcher.setDisplayedChild(1);
						    return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}

				// Reached with a non-empty id, or after a JSONException while reading data, in
				// which case AccountID keeps whatever value it held before.
				switcher.setVisibility(View.VISIBLE);
	    		switcher.setDisplayedChild(0);
				AccountID_TextView.setText(AccountID);
            }
        }); 
	}
	
	/**
	 * 각 버튼의 클릭 이벤트
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.account_CreateAccount : 
			intent = new Intent(getBaseContext(), Account_Create.class);
			startActivityForResult(intent, INTENT_CREATE_ACCOUNT);
			break;
			
		case R.id.account_ChangeID : 
			// Both change buttons refuse to proceed while the id is empty and ask the user to
			// create an account first.
			if(AccountID.equals("")){
				Toast.makeText(getBaseContext(), "계정을 만들어주세요.", Toast.LENGTH_SHORT).show();	    
				return;
			} else{
				intent = new Intent(getBaseContext(), Account_PW_Checker.class);
				intent.putExtra("Type", "CHANGE_ID");
				intent.putExtra("ID", AccountID);
				intent.putExtra("PW", AccountPW);
				startActivityForResult(intent, INTENT_CHANGE_ID);
			}
			break;
			
		case R.id.account_ChangePW : 
			if(AccountID.equals("")){
				Toast.makeText(getBaseContext(), "계정을 만들어주세요.", Toast.LENGTH_SHORT).show();	    
				return;
			} else {
				intent = new Intent(getBaseContext(), Account_PW_Checker.class);
				intent.putExtra("Type", "CHANGE_PW");			
				intent.putExtra("ID", AccountID);
				intent.putExtra("PW", AccountPW);
				// Started without a request code, so nothing returned from this flow reaches
				// onActivityResult or reloads the screen.
				startActivity(intent);
			}
			break;
		}
	}
	
	private void initActionBar() {
		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(true);			// 버튼 눌리는 여부
		actionbar.setDisplayHomeAsUpEnabled(true);		// back button display 여부
		actionbar.setDisplayUseLogoEnabled(false);		// logo 삭제
		actionbar.setTitle("계정");
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar home button simply closes this screen.
        case android.R.id.home:
        	finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Account_Create, Account_PW_Checker에서 넘어옴.
     * result의 값이 1일때 onCreate를 호출하고 그때 AccountID에서 값을 가져와서 변경함.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Each handled code reacts only to result code 1, which Account_Create sets after a
    	// successful registration. Calling onCreate(null) reruns setContentView, rebinds the views
    	// and posts the read request again, so the new id is shown.
    	switch (requestCode ) {
    	case INTENT_CREATE_ACCOUNT:
			if(resultCode == 1) {
				onCreate(null);
			}
			break;
			
    	case INTENT_CHANGE_ID:
			if(resultCode == 1) {
				onCreate(null);
			}
			break;
    	}
    }
}

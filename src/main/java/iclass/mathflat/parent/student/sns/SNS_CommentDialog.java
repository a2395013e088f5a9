/*
 * Menu shown over a tapped own comment, offering delete, edit or cancel. Each choice finishes with
 * a "RESULT" extra of DELETE, MODIFY or CANCEL on the launching intent. Delete sends the delete
 * request and returns without waiting for the reply, and the caller then reloads. Edit toggles the
 * modify flag of the item at Position in SNS_CommentActivity's static adapter and refreshes it, so
 * that adapter must exist and Position must be valid.
 */
package iclass.mathflat.parent.student.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

public class SNS_CommentDialog extends Activity implements android.view.View.OnClickListener {

	String CommentID;
	String TextID;
	int Position;
	Intent intent_CommentDialog;
	static SNS_CommentAdapter adapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sns_comment_context_menu);
	
		intent_CommentDialog = getIntent();
		
		CommentID = intent_CommentDialog.getStringExtra("CommentID");
		TextID = intent_CommentDialog.getStringExtra("TextID");
		// -1 when the extra is absent.
		Position = intent_CommentDialog.getIntExtra("Position", -1);
		
		
		((Button) findViewById(R.id.sns_comment_context_delete)).setOnClickListener(this);
		((Button) findViewById(R.id.sns_comment_context_modify)).setOnClickListener(this);
		((Button) findViewById(R.id.sns_comment_context_cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Sets a result first so that any click returns the intent; each branch sets it again
		// after adding its "RESULT" extra.
		setResult(111, intent_CommentDialog);
		
		switch (v.getId()) {
		case R.id.sns_comment_context_delete :
			Post post = new Post();
			post.put("CommentID", CommentID);
			post.put("TextID", TextID);
			// The request is not awaited; the result is returned right away.
			post.post("SNS_CommentDelete.php", new PostHanddler());
			
			
			intent_CommentDialog.putExtra("RESULT", "DELETE");
			setResult(111, intent_CommentDialog);
			finish();
			
			break;
			
		case R.id.sns_comment_context_modify :
			
			// Reaches the activity's list through its static adapter; the flag makes that row draw
			// as an edit form on refresh.
			adapter = SNS_CommentActivity.mAdapter;
			adapter.getItem(Position).changeModifyState();
			adapter.notifyDataSetChanged();
			
			intent_CommentDialog.putExtra("RESULT", "MODIFY");
			setResult(111, intent_CommentDialog);
			finish();
			
			break;
			
		case R.id.sns_comment_context_cancel :
			intent_CommentDialog.putExtra("RESULT", "CANCEL");
			setResult(111, intent_CommentDialog);
			finish();
			
			break;
		}
		
	}
}

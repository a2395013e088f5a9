/*
 * Sends an opinion or a bug report, chosen by the "Type" extra, which also sets the title and goes
 * out with the report. onCreate shows a cached small profile picture from external storage when
 * the file exists. On send, onClick rejects empty text, and sending posts the report and then an
 * SMS with the type and at most 40 characters of the content. The screen then closes with a toast
 * without waiting for either request.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseSubActivity;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.io.File;

public class SNS_Dev extends BaseSubActivity implements android.view.View.OnClickListener {

	ImageView myProfileImg;
	EditText aContents;
	Button writeSubmit;
	String mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_dev_write);
		
		Intent intent = getIntent();
		// The extra must be present, since equals on a null type would throw; values other than
		// the two shown leave the title unchanged.
		mType = intent.getStringExtra("Type");
		if ( mType.equals("Opinion") )
			setActionBarTitle("의견 제안하기");
		else if(mType.equals("Bug"))
			setActionBarTitle("버그 리포트");
		
		myProfileImg = (ImageView)findViewById(R.id.sns_dev_write_myprofileImg);
		aContents = (EditText)findViewById(R.id.sns_dev_write_contents);
		writeSubmit = (Button)findViewById(R.id.sns_dev_write_send);
		writeSubmit.setOnClickListener(this);
		
		// The file is decoded only if it exists; otherwise the layout's default image stays.
		String folder = Environment.getExternalStorageDirectory() + "/.iClass/myProfileImg/";
		String fname = folder + "myProfileImg_s.jpg";
		File fileCacheItem = new File(fname);
		
		// 파일에서 열기
		if (fileCacheItem.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(fname);
			myProfileImg.setImageBitmap(bitmap);
		}
	}

	private void sending(String aContents) {
		
		// Repeats the empty check that onClick already makes.
		if ( aContents.equals("") ) {
			Toast.makeText(getBaseContext(), "내용을 입력해주세요.", Toast.LENGTH_SHORT ).show();
			return;
		}
		
		Post post = new Post();
		post.put("UserID", new PreferenceUser(getBaseContext()).getId());
		post.put("Date", DateCalculate.getCurrentTime());
		post.put("Contents", aContents);
		post.put("Type", mType);
		// The reply is not used.
		post.post("SNS_Dev_Send.php", new PostHanddler() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		});
		
		
		
		// 긴 내용은 앞부분만 잘라서 보낸다.
		String content = "";
		// Text longer than 40 characters is cut to its first 40, e.g. a 50-character report sends
		// 40. A 40-character report is sent whole.
		if ( aContents.length() > 40 )
		{
			content = aContents.substring(0, 40);
		}
		else
		{
			content = aContents;
		}
		// The message is this header line, then "Type : " with the type, a newline, and the
		// shortened content.
		String sms = "[M-Care 수학]\n";
		sms = sms.concat("Type : ").concat(mType).concat("\n").concat(content);
		
		post = new Post();
		
		post.sendSMStoDev(sms);
	}
	
	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.sns_dev_write_send ) {
			String content = aContents.getText().toString();
			if ( content.equals("") ) {
				Toast.makeText(getBaseContext(), "글을 작성해주세요", Toast.LENGTH_SHORT).show();
				return;
			} 
			
			sending(content);
			// Finishes right after queuing the requests, so their outcome is never shown.
			finish();
			Toast.makeText(getBaseContext(), "전송되었습니다.", Toast.LENGTH_SHORT).show();
		}
	}

}

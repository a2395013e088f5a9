/*
 * Blog-style editor that builds a post from a title and a vertical column of text fields and
 * picked images, then uploads it. onCreate shows the current date and a morning/afternoon-prefixed
 * time, and seeds the container with one empty text field. Each picked image is decoded at a
 * reduced sample size, added to the container with its file path as the tag, and followed by a new
 * text field. posting() walks the container in order, encodes text and image slots into one tagged
 * contents string, attaches each image file, and closes the screen once the server replies.
 */
package iclass.mathflat.parent.student.sns;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.ImageLib;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.util.BaseActivity;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.io.File;
import java.util.ArrayList;

public class SNS_Write_Blog extends BaseActivity implements View.OnClickListener {
	Button writeSubmit;
	EditText title;
	Button addEditText_normal;
	Button addEditText_bold;
	Button addImage;
	TextView date;
	TextView time;
	String[] blogDate;
	LinearLayout container;
	/**
	 * Built with 600,600 in onCreate; used to pick decode sample sizes, turn image paths into
	 * upload files, and clear temporary files after posting.
	 */
	ImageLib imageLib;
	PreferenceUser pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_blog);
		// Supplies the user id and class id sent with the post.
		pref = new PreferenceUser(getBaseContext());
		initActionBar();
		imageLib = new ImageLib(600,600);

		title = (EditText)findViewById(R.id.sns_blog_title);
		addEditText_normal = (Button)findViewById(R.id.sns_blog_edit_normal);
		addEditText_bold = (Button)findViewById(R.id.sns_blog_edit_bold);
		addImage = (Button)findViewById(R.id.sns_blog_edit_image);
		addImage.setOnClickListener(this);
		addEditText_normal.setOnClickListener(this);
		date = (TextView)findViewById(R.id.sns_blog_date);
		time = (TextView)findViewById(R.id.sns_blog_date_sub);

		blogDate = new String[2];
		String aDate  = DateCalculate.getCurrentTime();
		// The fixed offsets assume the returned string has month-day at 5..10, the hour at 11..13
		// and the minute at 14..16.
		String month_day = aDate.substring(5, 10);
		String hour = aDate.substring(11, 13);
		String midday_hour;
		String min = aDate.substring(14, 16);
		String setTime;

		if(Integer.valueOf(hour) < 12){
			midday_hour ="오전 "; 
		}else
			midday_hour ="오후 ";
		
		// Hours above 12 drop by 12, so 15 shows as afternoon 3; hour 12 stays 12 with the
		// afternoon prefix, and hour 0 shows as morning 0.
		setTime = midday_hour.concat(String.valueOf(Integer.valueOf(hour) > 12 ? Integer.valueOf(hour) - 12 : Integer.valueOf(hour))).concat(":").concat(min);
		date.setText(month_day);
		time.setText(setTime);
		container = (LinearLayout)findViewById(R.id.sns_blog_container);
		addTextView();
	}



	private void initActionBar() {
		ViewGroup v1 = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(v1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is handled; a null result, such as from a cancelled picker, is ignored.
		if(data == null) return;
		Uri imgUri = data.getData();            
		// Resolves the content URI to a file path through the media store DATA column; if there is
		// no row or no such column, nothing is added.
		Cursor cursor = getContentResolver().query(Uri.parse(imgUri.toString()), null, null, null, null);
		if(cursor == null) return;
		if(!cursor.moveToNext() || cursor.getColumnIndex( MediaStore.MediaColumns.DATA ) < 0){
			cursor.close();
			return;
		}

		String absolutePath = cursor.getString(cursor.getColumnIndex( MediaStore.MediaColumns.DATA ) );
		cursor.close();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding with ImageLib's sample size avoids loading large photos at full resolution; an
		// inSampleSize of 2 halves each dimension.
		options.inSampleSize = imageLib.getInSampleSize(absolutePath);
		Bitmap bm = BitmapFactory.decodeFile(absolutePath, options);

		addImageView(bm,absolutePath);
	}

	private void addImageView(Bitmap bm , String absolutePath){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View frameView= inflater.inflate(R.layout.sns_blog_picture_frame, null,false);
		SmartImageView smartImageView = (SmartImageView)frameView.findViewById(R.id.sns_blog_picture);
		smartImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		smartImageView.setImageBitmap(bm);
		// The file path is stored as the view's tag, and posting() reads it back to build the
		// upload file.
		smartImageView.setTag(absolutePath);

		// drop a trailing empty text field before appending the image
		int lastViewPos = container.getChildCount()-1;
		if (container.getChildAt(lastViewPos) instanceof EditText){
			if(((EditText) container.getChildAt(lastViewPos)).getText().toString().equals(""))
				container.removeViewAt(lastViewPos);
		}
		container.addView(smartImageView);
		// A fresh empty text field always follows the image so writing can continue below it.
		addTextView();
	}

	private void addTextView(){
		EditText  child = new EditText(getBaseContext());
		child.setTextAppearance(getBaseContext(), R.style.SNS_blog_edittext);
		child.setGravity(Gravity.CENTER_HORIZONTAL);
		container.addView(child);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The normal-text button submits the post.
		case R.id.sns_blog_edit_normal : 
			posting();
			break;
		case R.id.sns_blog_edit_image :

			Intent i = new Intent();
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			startActivityForResult(i, 1);
			break;
		}
	}


	private void posting(){
		if(title.getText().toString().equals("")){
			Toast.makeText(getBaseContext(), "제목을 입력해주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The body counts as empty only when the sole child is an empty text field; once an image
		// exists, the check passes even if every text field is empty.
		if (container.getChildCount() <= 1 && container.getChildAt(0) instanceof EditText){
			if(((EditText) container.getChildAt(0)).getText().toString().equals("")){
				Toast.makeText(getBaseContext(), "내용을 입력해주세요.", Toast.LENGTH_SHORT).show();
				return;
			}
		}


		int count = 0, pictureNumber = 0;
		count = container.getChildCount();
		ArrayList<File> file = new ArrayList<File>();

		// contents are joined as [Title]...|[Text]...|[Image] segments
		String str = "[Title]".concat(title.getText().toString());

		// Children are read top to bottom so the segments keep on-screen order; text a, an image
		// and text b give [Title]t|[Text]a|[Image]|[Text]b, and empty text fields add nothing.
		for(int i = 0; i<count ; i++){

			if(container.getChildAt(i) instanceof EditText){
				EditText child = (EditText)container.getChildAt(i);
				if(!child.getText().toString().equals("")){

					str = str.concat("|[Text]").concat(child.getText().toString().trim());

				}
			}
			else if(container.getChildAt(i) instanceof SmartImageView){
				SmartImageView child = (SmartImageView)container.getChildAt(i); 
				String aPath = (String)child.getTag();
				File picture = imageLib.pathToFile(aPath,i);
				// When ImageLib gives no file, the image is skipped completely and adds neither a
				// segment nor a count.
				if(picture == null) continue;
				file.add(picture);
				pictureNumber++;
				str = str.concat("|[Image]");
			}
		}


		Log.d("str값", str);
		Post post = new Post();

		post.put("aUserID", pref.getId());
		post.put("aDate", DateCalculate.getCurrentTime());
		post.put("aType", "3");
		post.put("aClassID", pref.getClassID());
		post.put("aPictureNumber",String.valueOf(pictureNumber));
		
		// pictureNumber equals file.size(), so each file is attached under aPicture[] in container
		// order.
		for(int i= 0 ; i < pictureNumber; i ++)
			post.put("aPicture[]",file.get(i));

		post.put("aPrivacy", 0);
		post.put("aType", 3);
		post.put("aContents", str);
		// The reply is not checked here: temporary files are cleared and the screen closes
		// whatever the server returns.
		post.post("SNS_Write.php", new PostHanddler(){
			@Override
			protected void onPostExecute(String aResult) {
				super.onPostExecute(aResult);
				if(imageLib != null){
					imageLib.clearTempFile();
				}
				finish();
			}
		});

	}
}

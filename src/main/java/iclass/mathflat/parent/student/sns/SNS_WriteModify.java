/*
 * Screen for editing the text of an existing post. onCreate reads the post id, text, profile image
 * name, type and image count from the launching Intent's extras, builds the action bar with a
 * relabelled submit button, and sets up the image loader and gallery grid. It then loads the
 * profile thumbnail from the server and prefills the text. Photo picking works as on the compose
 * screen, but submitting sends only the user id, post id and edited text to the modify endpoint,
 * and the screen closes when the reply is Success.
 */
package iclass.mathflat.parent.student.sns;

import iclass.mathflat.parent.student.InitSet;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.GalleryAdapter;
import iclass.mathflat.parent.student.gallery.MultipleGalleryItem;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.util.BaseActivity;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.util.ArrayList;

public class SNS_WriteModify extends BaseActivity implements View.OnClickListener {
	Button writeSubmit;
	EditText aContents;
	Button galleryPickBtn;
	Button actionBackBtn;
	GridView gridGallery;
	GalleryAdapter adapter;
	ImageLoader imageLoader;
	ArrayList<MultipleGalleryItem> imgArray;
	SmartImageView myProfileImg;
	String action;
	String ProfileImg;
	String Contents;
	String ImgURL;
	int ImgNum;
	int Type;
	/**
	 * Server id of the post being edited; it is the only post identifier sent on submit.
	 */
	int TextID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_write_modify);
		// getExtras() must be non-null, so the launcher has to supply extras; missing int keys
		// read as 0.
		Intent intent = getIntent();
		TextID = intent.getExtras().getInt("TextID");
		Contents = intent.getExtras().getString("Contents");
		ProfileImg=intent.getExtras().getString("ProfileImg");
		Type = intent.getExtras().getInt("Type");
		ImgNum =intent.getExtras().getInt("ImgNum");
		initActionBar();
		initImageLoader();
		initGallary();
		myProfileImg = (SmartImageView) findViewById(R.id.sns_write_myprofileImg);
		aContents = (EditText)findViewById(R.id.sns_write_contents);
		// The thumbnail URL is the host helper's result, followed by the profile image name and a
		// _s.jpg suffix.
		myProfileImg.setImageUrl(InitSet.host("https://api.example//images/myProfileImg/")+ProfileImg+"_s.jpg");
		aContents.setText(Contents);
	}

	/**
	 * Sends the edited text for aTextID with no empty-text check. Only the exact reply Success
	 * closes the screen; any other reply leaves the editor open and shows a failure toast.
	 */
	private void textModifying(int aTextID, String aContents){
		Post post = new Post();
		post.put("aUserID", getSharedPreferences("login_info", MODE_PRIVATE).getString("userID", null));
		post.put("aTextID",aTextID);
		post.put("aContents", aContents);

		post.post("SNS_Write_modify.php", new PostHanddler(){
			@Override
			protected void onPostExecute(String aResult) {
				super.onPostExecute(aResult);
				if(!"Success".equals(aResult)){
					Toast.makeText(getBaseContext(), "글 수정에 실패했습니다.", Toast.LENGTH_SHORT).show();
				}else{
					finish();
					Toast.makeText(getBaseContext(), "글이 수정되었습니다", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}


	private void initActionBar() {
		ViewGroup v1 = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_write, null);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(v1);

		actionBackBtn = ((Button)v1.findViewById(R.id.actionbar_write_backBtn));
		actionBackBtn.setOnClickListener(this);

		Button temp = (Button)findViewById(R.id.actionbar_write_submitBtn);
		// Gives the shared write action bar's submit button the edit label.
		temp.setText("수정");
		temp.setOnClickListener(this);
	}


	/**
	 * Same loader setup as the compose screen; it must run before initGallary, which hands
	 * imageLoader to the adapter.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).build();

		imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);

	}

	private void initGallary() {
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext(),imageLoader);
		adapter.setMultiplePick(false);
		gridGallery.setAdapter(adapter);

		galleryPickBtn = ((Button) findViewById(R.id.actionbar_write_picture));
		galleryPickBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the multi-pick result with request code 200; the picked paths replace
		// imgArray and are shown in the grid.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			String[] all_path = data.getStringArrayExtra("all_path");

			if(imgArray!=null)
				imgArray.clear();

			imgArray = new ArrayList<MultipleGalleryItem>();
			for (String string : all_path) {
				MultipleGalleryItem item = new MultipleGalleryItem();
				item.sdcardPath = string;

				imgArray.add(item);
			}
			adapter.addAll(imgArray);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_write_backBtn:
			finish();
			break;
		case R.id.actionbar_write_picture : 
			Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
			startActivityForResult(i, 200);
			break;
		case R.id.actionbar_write_submitBtn:
			int aPicturesNumber = 0; 
			int aType = 0;

			if(imgArray!=null){
				if(imgArray.size() == 1){
					aType = 1;
					aPicturesNumber = 1;
				}
				else if(imgArray.size() >= 2 ){
					aType = 2;
					aPicturesNumber = imgArray.size();
				}
			}
			// Submission uses only TextID and the current text.
			textModifying(TextID, aContents.getText().toString());
			break;
		}
	}
}

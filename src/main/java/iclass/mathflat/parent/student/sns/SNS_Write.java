/*
 * Screen for writing a short text post with optional photos and sending it to the server. onCreate
 * builds the action bar, sets up the shared image loader and the gallery grid, then shows a
 * locally cached profile thumbnail if one exists. Picking photos starts an external multi-pick
 * activity with request code 200, and the returned paths replace imgArray and fill the grid. On
 * submit, the photo count chooses a post type, and textPosting builds the Post; its reply handler
 * closes the screen on success and asks ImageLib to clear its temporary files.
 */
package iclass.mathflat.parent.student.sns;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.GalleryAdapter;
import iclass.mathflat.parent.student.gallery.ImageLib;
import iclass.mathflat.parent.student.gallery.MultipleGalleryItem;
import iclass.mathflat.parent.student.util.BaseActivity;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.io.File;
import java.util.ArrayList;

public class SNS_Write extends BaseActivity implements View.OnClickListener {

	Button writeSubmit;
	EditText aContents;

	Button galleryPickBtn;
	Button actionBackBtn;
	GridView gridGallery;
	GalleryAdapter adapter;
	ImageLoader imageLoader;
	/**
	 * Photos from the last pick result; null until a pick returns, and its size decides the post
	 * type on submit.
	 */
	ArrayList<MultipleGalleryItem> imgArray;
	ImageView myProfileImg;

	/**
	 * Created only when a multi-photo post is built; the reply handler checks it for null before
	 * cleanup.
	 */
	ImageLib imageLib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_write);
		initActionBar();
		initImageLoader();
		init();
		myProfileImg = (ImageView) findViewById(R.id.sns_write_myprofileImg);
		aContents = (EditText)findViewById(R.id.sns_write_contents);

		// Fixed path of the small profile image on external storage; when no file is there, the
		// view keeps its layout default.
		String aPath=Environment.getExternalStorageDirectory()+"/.iClass/myProfileImg/"+"myProfileImg"+"_s"+".jpg";

		File profileImg = new File(aPath);

		if(profileImg.exists()){
			Bitmap profileBitmap= BitmapFactory.decodeFile(aPath);
			myProfileImg.setImageBitmap(profileBitmap);
		}

		// Tapping the profile picture opens the blog-style editor rather than posting from here.
		myProfileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), SNS_Write_Blog.class));
			}
		});
	}

	/**
	 * aPrivacy is sent as given. aType 0 sends text only, 1 attaches the first picked file under
	 * aPicture, and 2 converts every picked item to a file through ImageLib and attaches each
	 * under the repeated key aPicture[].
	 */
	private void textPosting(String aContents, int aPrivacy, int aType, int aPicturesNumber){
		// Second empty-text guard; onClick already rejects empty text before calling this method.
		if(aContents.equals("")){
			Toast.makeText(getBaseContext(), "내용을 입력해주세요.", Toast.LENGTH_SHORT).show();
			return;
		}

		Post post = new Post();
		// The user id is read from the login_info preferences and is null when none is stored.
		post.put("aUserID", getSharedPreferences("login_info", MODE_PRIVATE).getString("userID", null));
		post.put("aDate", DateCalculate.getCurrentTime());
		post.put("aContents", aContents);
		post.put("aPrivacy", aPrivacy);
		post.put("aType", aType);
		if(aType == 1){
			post.put("aPicture", new File(imgArray.get(0).sdcardPath));
		}else if(aType==2){
			imageLib = new ImageLib();
			ArrayList<File> file = new ArrayList<File>();
			file = imageLib.pathToFile(imgArray);
			// For type 2 the passed count is replaced by the converted file count, so three paths
			// that convert to three files give aPictureNumber 3.
			aPicturesNumber = file.size();
			for (int i =0; i<aPicturesNumber ; i++) {
				post.put("aPicture[]", file.get(i));
			}
		}
		post.put("aPictureNumber", aPicturesNumber);

		// Only the exact reply Success counts as success; any other reply, including null, shows a
		// failure toast and keeps the screen open.
		post.post("SNS_Write.php", new PostHanddler(){
			@Override
			protected void onPostExecute(String aResult) {
				super.onPostExecute(aResult);
				if(!"Success".equals(aResult)){
					Toast.makeText(getBaseContext(), "글 등록에 실패했습니다.", Toast.LENGTH_SHORT).show();
				}else{
					finish();
					Toast.makeText(getBaseContext(), "글이 등록되었습니다.", Toast.LENGTH_SHORT).show();
				}
				// imageLib stays null until a multi-photo post is attempted, so earlier text-only
				// or single-photo posts skip cleanup; when it runs, it runs after failure as well
				// as after success.
				if(imageLib != null){
					imageLib.clearTempFile();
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
		actionBar.setBackgroundDrawable(new ColorDrawable(0xFFE4007E));
		
		actionBackBtn = ((Button)v1.findViewById(R.id.actionbar_write_backBtn));
		actionBackBtn.setOnClickListener(this);
		
		Button temp = (Button)findViewById(R.id.actionbar_write_submitBtn);
		temp.setOnClickListener(this);
	}

	/**
	 * Configures the process-wide ImageLoader singleton that GalleryAdapter uses for thumbnails:
	 * disk caching, stretched scaling, 16-bit RGB_565 bitmaps and a weak-reference memory cache.
	 * It must run before init(), which passes imageLoader to the adapter.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).build();

		imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);

	}

	private void init() {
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
		// Only the multi-pick request (code 200) with an OK result is handled; a cancelled pick
		// leaves the earlier selection in place.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			String[] all_path = data.getStringArrayExtra("all_path");

			// Each pick replaces imgArray with a new list, and the old list is emptied first.
			if(imgArray!=null)
				imgArray.clear();
			
			imgArray = new ArrayList<MultipleGalleryItem>();
			// all_path must be non-null here; each path becomes a gallery item with only
			// sdcardPath set.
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
			// Custom action for the gallery picker; its result comes back to onActivityResult with
			// request code 200 and an all_path string array extra.
			Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
			startActivityForResult(i, 200);
			break;

		case R.id.actionbar_write_submitBtn:
			String contents = aContents.getText().toString();
			int aPicturesNumber = 0; 
			int aType = 0;
			if(contents.equals("")){
				Toast.makeText(getBaseContext(), "글을 작성해주세요", Toast.LENGTH_SHORT).show(); 
				return;
			}
			// type 0: text only, 1: single picture, 2: multiple pictures
			if(imgArray!=null){
				// Exactly one picture sends type 1 with count 1. Two or more send type 2 with
				// count 0, which textPosting replaces with the real file count. An empty or absent
				// selection stays type 0.
				if(imgArray.size() == 1){
					aType = 1;
					aPicturesNumber = 1;
				}
				else if(imgArray.size() >= 2 ){
					aType = 2;
				}
			}
			// This screen always sends privacy as 0.
			textPosting(contents, 0, aType, aPicturesNumber);
			
			break;
		}
	}

}

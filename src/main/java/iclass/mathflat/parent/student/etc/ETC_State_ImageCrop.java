/*
 * Lets the user pick an image, crop and rotate it, then stores and uploads it as the profile
 * picture. onCreate opens the system content picker straight away. onActivityResult decodes the
 * chosen file at reduced size into the CropImageView, or finishes when nothing usable comes back.
 * On crop, the bitmap is squared, scaled to 700, 200 and 52 px squares, written as five JPEGs
 * under external storage, and posted with the userID from login_info. The 200 px bitmap then goes
 * back to the caller with result code 1, and the activity finishes.
 */
package iclass.mathflat.parent.student.etc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.ImageLib;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ETC_State_ImageCrop extends Activity implements View.OnClickListener {
	private static final int ROTATE_NINETY_DEGREES = 90;
	public int IMAGE_WIDTH_LARGE = 700;
	public int IMAGE_WIDTH_MEDIUM = 200;
	public int IMAGE_WIDTH_SMALL = 52;
	public int IMAGE_WIDTH = IMAGE_WIDTH_LARGE;
	
	
	
	CropImageView cropImageView;
	Button cancelBtn, rotateBtn, cropBtn;
	Bitmap myProfileImg,myProfileImg_l, myProfileImg_a, myProfileImg_m, myProfileImg_s;
	SharedPreferences login_info;
	/**
	 * Reset before each save round and set by saveBitmapToFileCache on any failure, so one flag
	 * covers all five writes.
	 */
	boolean saveFailed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_state_image_crop);
		
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		
		cropImageView.isInEditMode();

		cancelBtn = (Button) findViewById(R.id.d_image_cancel);
		rotateBtn = (Button) findViewById(R.id.d_image_rotate);
		cropBtn = (Button) findViewById(R.id.d_image_crop);
		
		cancelBtn.setOnClickListener(this);
		rotateBtn.setOnClickListener(this);
		cropBtn.setOnClickListener(this);
	

		// image choose action

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 1; onActivityResult does not check it, as this is the only request this
		// activity starts.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.d_image_cancel:
			finish();
			break;
		case R.id.d_image_rotate:
			cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			break;
		case R.id.d_image_crop:
			
			
			//Bitmap resizing
			myProfileImg = cropImageView.getCroppedImage();
			// Squared first because resizingBitmap makes width equal height. For example, a
			// 300x500 crop becomes the 300x300 square starting at y=100, which is then scaled to
			// 700x700.
			myProfileImg_l = cropBitmap(myProfileImg);
			myProfileImg_l = resizingBitmap(myProfileImg_l, IMAGE_WIDTH_LARGE);
			// Both _a and _m are 200 px and are scaled from the 700 px square, not from the
			// original crop.
			myProfileImg_a = resizingBitmap(myProfileImg_l, IMAGE_WIDTH_MEDIUM);
			myProfileImg_m = resizingBitmap(myProfileImg_l, IMAGE_WIDTH_MEDIUM);
			myProfileImg_s = resizingBitmap(myProfileImg_l, IMAGE_WIDTH_SMALL);
			
			//create Folder
			String FilePath = Environment.getExternalStorageDirectory()+"/.iClass/myProfileImg/";
			File checkFile = new File(FilePath);
			
			// The .iClass parent is created first because mkdir makes only one level. The results
			// are only logged, so a failed creation shows up later as failed writes.
			if(!checkFile.isDirectory()){
				boolean mkdir1 = new File(Environment.getExternalStorageDirectory()+"/.iClass").mkdir();
				Log.d("디렉토리 생성1", String.valueOf(mkdir1));
				boolean mkdir2 = checkFile.mkdir();
				Log.d("디렉토리 생성2", String.valueOf(mkdir2));
			}
			
			//save to Folder
			saveFailed = false;
			// The original crop is saved as well, unsquared and at its own size.
			saveBitmapToFileCache(myProfileImg, FilePath+"myProfileImg"+".jpg" );
			saveBitmapToFileCache(myProfileImg_l, FilePath+"myProfileImg_l"+".jpg" );
			saveBitmapToFileCache(myProfileImg_a, FilePath+"myProfileImg_a"+".jpg" );
			saveBitmapToFileCache(myProfileImg_m, FilePath+"myProfileImg_m"+".jpg" );
			saveBitmapToFileCache(myProfileImg_s, FilePath+"myProfileImg_s"+".jpg" );
			// After any failed write the activity finishes without uploading and without setting a
			// result, so the caller keeps its old picture.
			if (saveFailed) {
				finish();
				break;
			}
			
			//change File
			File myProfileImgFile = new File(FilePath+"myProfileImg"+".jpg");
			File myProfileImg_lFile = new File(FilePath+"myProfileImg_l"+".jpg");
			File myProfileImg_aFile = new File(FilePath+"myProfileImg_a"+".jpg");
			File myProfileImg_mFile = new File(FilePath+"myProfileImg_m"+".jpg");
			File myProfileImg_sFile = new File(FilePath+"myProfileImg_s"+".jpg");
			
	
			//put information to server
			login_info = getSharedPreferences("login_info", MODE_PRIVATE);
			Post post = new Post();
			post.put("userType", "Teacher");
			// The value is null when login_info holds no userID.
			post.put("userID", login_info.getString("userID", null));
			post.put("myProfileImg",myProfileImgFile);
			post.put("myProfileImg_a",myProfileImg_aFile);
			post.put("myProfileImg_l",myProfileImg_lFile);
			post.put("myProfileImg_m",myProfileImg_mFile);
			post.put("myProfileImg_s",myProfileImg_sFile);
			// The server reply is only logged; the picture is returned to the caller without
			// waiting for the upload.
			post.post("myProfileImg.php", new PostHanddler(){
				@Override
				protected void onPostExecute(String result) {
					if(result!=null)Log.i(getClass().toString(), result);
				}
			});
			
			Intent intent = getIntent();
			// The launching intent is reused to carry the result, with the bitmap stored as a
			// Parcelable extra.
			intent.putExtra("myProfileImg_m", myProfileImg_m);
			setResult(1, intent);
			
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data, as when the picker is cancelled, closes the screen with no result;
		// resultCode is not checked.
		if (data == null) {
			finish();
		}
		else {
			Uri uri = data.getData();
	
			ImageLib il = new ImageLib(400, 400);
			// Resolves the content URI to a file path through the MediaStore DATA column. If that
			// column is missing or no row comes back, path stays null and the screen closes.
			Cursor imageCursor = this.getContentResolver().query(Uri.parse(uri.toString()), null, null, null, null);
			String path = null;
			if (imageCursor != null) {
				int column = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (imageCursor.moveToNext() && column >= 0) {
					path = imageCursor.getString(column);
				}
				imageCursor.close();
			}
			if (path == null) {
				finish();
				return;
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ImageLib, built with 400x400, chooses the sample size, so large photos decode at
			// lower resolution.
			options.inSampleSize = il.getInSampleSize(path);
			Bitmap bitmap_image = BitmapFactory.decodeFile(path, options);
			if (bitmap_image == null) {
				finish();
				return;
			}
			
			int imgHeight = bitmap_image.getHeight();
			int imgWidth = bitmap_image.getWidth();
			
			cropImageView.setImageBitmap(bitmap_image);
		}
	}
	//Bitmap cropping
			public Bitmap cropBitmap(Bitmap photo){
				Bitmap result;
				
				// Takes the centred square on the shorter side. An 800x600 image gives
				// x=(800-600)/2=100, y=0 and a 600x600 square. An image with equal sides is kept
				// whole.
				int w = photo.getWidth();
				int h = photo.getHeight();
				int x, y;
				
				if(h>w){
					x = 0;
					y = (h-w)/2;
					h = w;
				}else if(w>h){
					x = (w-h)/2;
					y = 0;
					w = h;
				}else{
					x = 0;
					y = 0;
				}
				
				result = Bitmap.createBitmap(photo, x, y, w, h);
				return result;
			}
	//Bitmap resizing
			public Bitmap resizingBitmap(Bitmap photo, int IMAGE_WIDTH){
				Bitmap result;
				// Filtering is on. A non-square input would be stretched, which is why cropBitmap
				// runs first.
				result = Bitmap.createScaledBitmap(photo, IMAGE_WIDTH, IMAGE_WIDTH, true);
				return result;
			}
	
	/**
	 * Writes JPEG at quality 96. Failures are printed and recorded in saveFailed, not thrown, and the stream is closed in
	 * finally.
	 */
	private void saveBitmapToFileCache(Bitmap bitmap, String strFilePath) {

		File fileCacheItem = new File(strFilePath);
		Log.d("FilePath", strFilePath);
		Log.d("file주소", strFilePath);
		FileOutputStream out = null;

		try {
			// createNewFile returns false when the file already exists, and the stream then
			// overwrites it.
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			// compress returning false counts as a failure even though no exception was thrown.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 96, out)) {
				saveFailed = true;
			}
		} catch (Exception e) {
			saveFailed = true;
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				saveFailed = true;
				e.printStackTrace();
			}
		}
	}
}

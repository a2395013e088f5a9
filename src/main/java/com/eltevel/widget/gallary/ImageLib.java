/*
 * Downsamples image files and writes each as a JPEG at quality 96 into a fixed temp folder on
 * external storage, named by 1-based index. getInSampleSize reads only the image bounds to choose
 * a power-of-two factor, and pathToFile then decodes with that factor through the shared options
 * field. Written files are recorded so clearTempFile can delete them.
 */
package com.eltevel.widget.gallary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageLib{
	String filePath = Environment.getExternalStorageDirectory() + "/.iClass/tempImages/";
	/**
	 * Target bounds for downsampling, which default to 720 by 1000. The two-argument constructor
	 * overrides them.
	 */
	private int WIDTH_SIZE = 720;
	private int HEIGHT_SIZE = 1000;
	BitmapFactory.Options options; 
	ArrayList<File> bitmapFilePath;
	
	public ImageLib(){
		options = new BitmapFactory.Options();
		bitmapFilePath = new ArrayList<File>();
	}
	public ImageLib(int req_width, int req_height){
		options = new BitmapFactory.Options();
		bitmapFilePath = new ArrayList<File>();
		WIDTH_SIZE = req_width;
		HEIGHT_SIZE = req_height;
	}
	/** 비트맵 파일을 받아서 리사이징하고 파일로 반환 */
	public File pathToFile(String image,int count){
		// getInSampleSize replaces options with a fresh bounds-only instance, so the factor and
		// full decoding must be set after this call.
		int inSampleSize = getInSampleSize(image);
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		File file = new File(filePath);
		if(!file.isDirectory()) 	file.mkdirs();//디렉토리 만들기

		// A count of 0 gives "1.jpg". Reusing a count overwrites the same file.
		File bitmapFile = new File(filePath + (count+1) +".jpg");
		Log.d("file주소", filePath+(count+1)+".jpg");
		FileOutputStream fos = null;
		try{
			bitmapFile.createNewFile();
			fos = new FileOutputStream(bitmapFile);
			// Any exception, including a null bitmap from decodeFile, is only printed. The file is
			// still recorded and returned.
			BitmapFactory.decodeFile(image, options)
			.compress(Bitmap.CompressFormat.JPEG, 96, fos); 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				if(fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bitmapFilePath.add(bitmapFile);
		Log.d("샘플 사이즈", String.valueOf(options.inSampleSize));
		Log.d("높이", String.valueOf(options.outHeight));
		Log.d("너비", String.valueOf(options.outWidth));
		
		return bitmapFile;
	}

	/** 비트맵 파일을 받아서 리사이징하고 파일로 반환 */
	public ArrayList<File> pathToFile(ArrayList<MultipleGalleryItem> image){
		// Starts a new list, so clearTempFile afterwards deletes only the files written by this
		// call.
		bitmapFilePath = new ArrayList<File>();
		for(int i=0; i<image.size();i++){
			int inSampleSize = getInSampleSize(image.get(i).sdcardPath);
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			File file = new File(filePath);
			if(!file.isDirectory()) 	file.mkdirs();//디렉토리 만들기
			// Files are named by list position starting at 1, the same names the single-file
			// method uses for count i.
			bitmapFilePath.add(new File(filePath + (i+1)+".jpg"));
			File bitmapFile = bitmapFilePath.get(i);
			Log.d("file주소", filePath+(i+1)+".jpg");
			FileOutputStream fos = null;
			try{
				bitmapFile.createNewFile();
				fos = new FileOutputStream(bitmapFile);
				BitmapFactory.decodeFile(image.get(i).sdcardPath, options)
				.compress(Bitmap.CompressFormat.JPEG, 96, fos); 
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					if(fos != null) fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmapFilePath;
	}

	/** 캐쉬 파일 지우기 */
	public void clearTempFile(){
		// Deletes only the files in the current list. The list itself is not cleared.
		for(int i=0; i<bitmapFilePath.size(); i++)
			bitmapFilePath.get(i).delete();
	}

	/** 이미지 파일을 입력받아 샘플 사이즈 반환*/
	public int getInSampleSize(String image){
		int requestWidth = WIDTH_SIZE, requestHeight = HEIGHT_SIZE;
		options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled. For an unreadable
		// file they are -1, so the result stays 1.
		BitmapFactory.decodeFile(image, options);
		int height = options.outHeight;
		int width = options.outWidth;

		int inSampleSize = 1;
		// The factor starts at 2 once either side exceeds its bound, then doubles while both sides
		// still exceed. For 3000×4000 against 720×1000: 2 gives 1500×2000, which still exceeds, so
		// the factor becomes 4. Then 1000 is not greater than 1000, so 4 is returned.
		if(height > requestHeight || width > requestWidth){
			int halfHeight = height;
			int halfWidth = width;

			inSampleSize = 2;
			while((halfHeight / inSampleSize)> requestHeight && (halfWidth / inSampleSize)>requestWidth){
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}

/*
 * Writes downscaled JPEG copies of gallery images into a temp folder on external storage and keeps
 * track of the written files so clearTempFile can delete them. Each conversion first calls
 * getInSampleSize. That call replaces the shared options object with one used only to read the
 * source bounds and returns a power-of-two divisor. The caller then switches the options to full
 * decoding with that divisor, decodes, and compresses at quality 96. The single-path method
 * appends to the tracked list. The batch method replaces the list, so a later clearTempFile
 * deletes only that batch's files.
 */
package iclass.mathflat.parent.student.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageLib {
	String filePath = Environment.getExternalStorageDirectory()+"/.iClass/tempImages/";

	/**
	 * These default limits of 720 wide and 1000 high apply unless the two-argument constructor
	 * replaces them.
	 */
	private int WIDTH_SIZE = 720;
	private int HEIGHT_SIZE = 1000;
	
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * The files written by the latest conversions are kept here, and clearTempFile deletes exactly
	 * these.
	 */
	ArrayList<File> bitmapFilePath= new ArrayList<File>();
	public ImageLib(){
	}
	public ImageLib(int req_width, int req_height){
		WIDTH_SIZE = req_width;
		HEIGHT_SIZE = req_height;
	}
	
	public File pathToFile(String Path, int index) {
		// getInSampleSize replaces options, so the result is applied to the new instance
		int inSampleSize = getInSampleSize(Path);
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		File file = new File(filePath);
		if(file.isDirectory()==false){
			file.mkdirs();
		}
		// An index of 0 gives "1.jpg". Reusing an index overwrites the earlier file at that name.
		String fileName = filePath+(index+1)+".jpg";
		File f = new File(fileName);
		Log.d("file주소", fileName);
		FileOutputStream fos = null;
		try {
			f.createNewFile();
			fos = new FileOutputStream(f);
			// If the source cannot be decoded, the exception is caught. The empty file is deleted
			// and null is returned.
			BitmapFactory.decodeFile(Path, options).compress(Bitmap.CompressFormat.JPEG, 96, fos);

		} catch (Exception e) {
			e.printStackTrace();
			f.delete();
			return null;
		}finally{
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bitmapFilePath.add(f);
		// After decoding with the divisor, outHeight and outWidth hold the scaled size, not the
		// source size.
		Log.d("샘플 사이즈", String.valueOf(options.inSampleSize));
		Log.d("높이", String.valueOf(options.outHeight));
		Log.d("너비", String.valueOf(options.outWidth));
			return f;
	}
	public ArrayList<File> pathToFile(ArrayList<MultipleGalleryItem> Path) {
		// A new list replaces the old one, so files from earlier single-path calls are no longer
		// tracked for deletion.
		bitmapFilePath = new ArrayList<File>();
		for(int i =0 ; i<Path.size(); i++){
			int inSampleSize = getInSampleSize(Path.get(i).sdcardPath);
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			
			File file = new File(filePath);
			if(file.isDirectory()==false){
				file.mkdirs();
			}
			// Names follow the list position, so a failed item leaves a gap in the numbering, for
			// example 1.jpg and 3.jpg.
			String fileName = filePath+(i+1)+".jpg";
			File f = new File(fileName);
			bitmapFilePath.add(f);
			
			FileOutputStream fos = null;
			Log.d("file주소", fileName);
			
			try {
				f.createNewFile();
				fos = new FileOutputStream(f);
				BitmapFactory.decodeFile(Path.get(i).sdcardPath, options).compress(Bitmap.CompressFormat.JPEG, 96, fos);

			} catch (Exception e) {
				e.printStackTrace();
				// A failed item is dropped from the result, so the returned list can be shorter
				// than the input.
				bitmapFilePath.remove(f);
				f.delete();
			}finally{
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			return bitmapFilePath;
	}
	public void clearTempFile(){
		for(int i = 0;i<bitmapFilePath.size();i++){
			bitmapFilePath.get(i).delete();
		}
	}

	public int getInSampleSize(String path){
		options= new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		
		// With inJustDecodeBounds set, only the dimensions are read; an undecodable file leaves
		// them at -1, which yields a divisor of 1.
		BitmapFactory.decodeFile(path, options);

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For example, with the 720x1000 limits, a 3000-wide, 4000-high image starts at 2
		// (1500x2000), then doubles to 4 (750x1000). The loop then stops because the height no
		// longer exceeds 1000.
		if (height > HEIGHT_SIZE || width > WIDTH_SIZE) {
			inSampleSize = 2;
			// Doubling continues only while both sides exceed their limits, so one side may still
			// be over its limit when the loop ends.
			while ((height / inSampleSize) > HEIGHT_SIZE && (width / inSampleSize) > WIDTH_SIZE) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}

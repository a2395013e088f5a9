/*
 * Makes sure a PDF exists under a fixed external-storage directory, downloading it first if
 * needed, then either hands its local path to the PDF activity or shows a toast. The constructor
 * builds the local path once. doInBackground checks that the path stays inside the directory,
 * reuses an existing file, or else streams the download into a ".part" file and renames it.
 * doInBackground returns "NotExist" on any failure and null on success, and onPostExecute branches
 * on that string on the UI thread.
 */
package iclass.mathflat.parent.student.util;

import iclass.mathflat.parent.student.InitSet;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import iclass.mathflat.parent.student.pdf.PDFActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class DownLoadPDFFile extends AsyncTask<String, String, String> {

	/**
	 * Mode values for the constructor; the chosen mode is passed unchanged to afterGeneratePDF.
	 */
	public static int MODE_VIEW = 1;
	public static int MODE_PRINT = 2;
	
	/**
	 * Ends with a slash so that appending a relative name gives a path inside the directory;
	 * isInsideDirectory compares against its canonical form.
	 */
	private static final String mDirectoryPath = Environment
			.getExternalStorageDirectory() + "/MCare/";

	private String mLocalFilePath;
	
	private ProgressDialog mDlg;

	private final int mMode ;
	
	private final PDFActivity mPDFActivity;
	private final Context mActivity;

	public DownLoadPDFFile(Context activity, PDFActivity pdfActivity, String filePath,
			int mode) {
		mActivity = activity;
		mPDFActivity = pdfActivity;
		this.mMode = mode;
		// filePath is appended as is, e.g. "a/b.pdf" gives ".../MCare/a/b.pdf"; a value containing
		// ".." can point outside, which doInBackground rejects before any network or file access.
		this.mLocalFilePath = mDirectoryPath
				.concat(filePath);
	}

	public String getFilePath(){
		

		// Only one directory level is created; the returned path may not exist yet.
		File file = new File(mDirectoryPath);
		if (!file.isDirectory()) {
			file.mkdir();
		}

		return mLocalFilePath;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}



	protected String doInBackground(String... args) {
		
		
		// Canonical resolution catches ".." and symlinks; returning "NotExist" makes onPostExecute
		// show the missing-file toast.
		if(!isInsideDirectory(mLocalFilePath)){
			Log.i(getClass().toString(), "Invalid file path : " + mLocalFilePath);
			return "NotExist";
		}
		
		File fPdf = new File(mLocalFilePath);
		// An existing file is reused without another download and falls through to the null
		// success result.
		if(fPdf.exists()){
			Log.i(getClass().toString(), "File exists : " + mLocalFilePath);
		}else{
			int count;
			try {
				String webFileName ;
				
				// args[0] equal to "AnswerPDF" means args[1] is already a full URL; any other
				// args[0] is a file name, encoded with "+" turned into "%20", so "my file.pdf"
				// becomes "my%20file.pdf".
				if(args[0].equals("AnswerPDF")){
					Thread.sleep(100);
					webFileName = args[1];
				}else{ 
					Thread.sleep(100);
					webFileName = InitSet.host("http://203.0.113.10/Study/Online/") + URLEncoder.encode(args[0], "UTF-8").replace("+", "%20") ;
					
				}
				    
				URL url = new URL(  webFileName  );
				URLConnection conexion = url.openConnection();
				// This connection is only used to read the content length; the body is read
				// through url.openStream, which opens its own connection.
				conexion.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conexion.getContentLength();
 
				// download the file
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
 
				File dirs = new File(( Environment
						.getExternalStorageDirectory()) + "/MCare/");
				
				
				if(!dirs.isDirectory()){
					dirs.mkdir();
				}
				
				// Writing under a temporary name keeps a partial download from appearing as the
				// final file, which the exists check above would otherwise reuse as complete.
				File fTmp = new File(mLocalFilePath + ".part");
				InputStream input = null;
				OutputStream output = null;
				try {
				input = new BufferedInputStream(url.openStream());

				output = new FileOutputStream(fTmp);
				byte data[] = new byte[1024];
				
 
				long total = 0;
 
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress(""+(int)((total*100)/lenghtOfFile));
					output.write(data, 0, count);
				}
 
				output.flush();
				output.close();
				// Output is closed before the rename and set to null so the finally block does not
				// close it again.
				output = null;
				if (!fTmp.renameTo(fPdf)) {
					throw new IOException("Rename failed : " + mLocalFilePath);
				}
				} finally {
					if (output != null) {
						try { output.close(); } catch (IOException ignored) { }
					}
					if (input != null) {
						try { input.close(); } catch (IOException ignored) { }
					}
					// After a successful rename the temporary file is already gone; after a
					// failure this removes the partial data.
					fTmp.delete();
				}
			}catch(FileNotFoundException e){
				e.printStackTrace();
				return "NotExist";
				
			} catch (IOException e) {
				e.printStackTrace();
				return "NotExist";
			} catch (InterruptedException e) {
				// An interrupted sleep reaches the null return, so onPostExecute takes the success
				// branch.
				e.printStackTrace();
			}
		}
		
		return null;
	}
 
	
	/**
	 * The added separator rejects the directory itself and siblings sharing its prefix, e.g.
	 * ".../MCare2/x.pdf".
	 */
	private static boolean isInsideDirectory(String path) {
		try {
			String base = new File(mDirectoryPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
 
	
	@SuppressWarnings("deprecation")
	protected void onProgressUpdate(String... progress) {
	}
 
	
	
	/**
	 * Only "NotExist" shows the toast; null sends a Bundle holding "FilePath" with the mode, and
	 * nothing happens when no PDFActivity was given.
	 */
	protected void onPostExecute(String result) {
		
		//After Executte Launch PDF Viewer/Printer
		
		if(result != null && result.equals("NotExist")){
			Log.i(getClass().toString(), "파일 존재 안함");
			Toast.makeText(mActivity, "PDF 파일이 없습니다.", Toast.LENGTH_SHORT).show();
		}else{
			Bundle mBundle = new Bundle();
			mBundle.putString("FilePath", mLocalFilePath);
		
			if(mPDFActivity != null){
				mPDFActivity.afterGeneratePDF(mMode,  mBundle);
			}
		}
	}
	
	
	

}

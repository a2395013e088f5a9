/*
 * Submits a PDF file to a cloud print endpoint as a multipart POST authorized by a bearer token,
 * with a JSON print ticket that sets the copy count and optional page ranges. The constructor
 * turns the user's page text into a ticket fragment; doInBackground assembles and sends the
 * request; onPostExecute reports the outcome by toast. A response without success clears the
 * stored printer preferences.
 */
package iclass.mathflat.parent.student.util;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PrintUtil extends AsyncTask<Void, Void, String> {

	int mCopyNum;
	String mTitle;
	File mFilePath;
	String mPageString;
	Activity mActivity;
	Context mContext;
	AlertDialog mAlert;

	String mPrintID = "YOUR_PRINTER_ID";
	String auth = "";
	
	public PrintUtil(Activity activity, Context context, File file, String title,int mCopyNum, String PageString , AlertDialog alert,String auth) {
		mActivity = activity;

		mTitle = title;

		this.mCopyNum = mCopyNum;	
		mPageString = parsePageString(PageString);

		mAlert = alert;
		mContext = context;

		mFilePath = file;

		this.auth = auth;
	}
	
	
	/**
	 * Turns "1,3-5" into ,"page_range":{"interval":[{"start":1,"end":1},{"start":3,"end":5}]};
	 * "3-" yields {"start":3} with no end because split drops the trailing empty piece. Pieces are
	 * inserted verbatim without trimming or checks, and the input must be non-null.
	 */
	private String parsePageString(String pagestring){
		pagestring = pagestring.trim();
		String returnstring ="";
		
		Log.i(getClass().toString(), "");
		
		if(pagestring.equals("")){
			// Blank input leaves out page_range, so every page prints.
			return "";
		}else{
			String[] pagedivide = pagestring.split(",");
			for(int i=0 ; i < pagedivide.length; i++){
				if(i != 0)	returnstring = returnstring.concat(",");
				if(pagedivide[i].indexOf("-") == -1){
					returnstring = returnstring.concat(  "{\"start\":".concat(pagedivide[i]).concat(  ",\"end\":".concat(pagedivide[i]).concat("}") ) );
				}else{
					String[] interval = pagedivide[i].split("-");
					String end = interval.length > 1 ? ",\"end\":".concat(interval[1]) : "";
					returnstring = returnstring.concat(  "{\"start\":".concat(interval[0]).concat(  end.concat("}") ) );
				}
			}
		}
		// The leading comma lets the fragment follow the copies object directly inside the ticket.
		returnstring = "".concat(",\"page_range\":{\"interval\":[".concat(returnstring).concat("]}"));

		Log.i(getClass().toString(), returnstring);
		
		return returnstring;
	}


	@Override
	protected String doInBackground(Void... params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try { 
			
			
			// Title feeds both a header and a form part, so null is replaced with an empty string.
			if(mTitle == null) mTitle = "";

			// Only whether the token is present is logged.
			Log.d(getClass().toString(), "Auth key: " + (auth == null ? "null" : "***"));

			final String url = InitSet.host("https://www.google.com/cloudprint/submit?output=json");
			HttpPost http = new HttpPost(url);
				       
			http.setHeader("Authorization", "Bearer " +auth);  //access token 
			http.setHeader("X-CloudPrint-Proxy", mTitle); //some name of client

			
			FileBody contentFile = new FileBody(mFilePath);

			MultipartEntity entity = new MultipartEntity(); 
			
			entity.addPart("printerid", new StringBody(mPrintID));
			
			entity.addPart("title", new StringBody(mTitle));
			
			Log.i(getClass().toString(), "{\"version\": \"1.0\",\"print\": {\"vendor_ticket_item\": [],\"copies\": {\"copies\": ".concat(String.valueOf(mCopyNum)).concat("}").concat(mPageString).concat(",\"reverse_order\":{\"reverse_order\":false}  }}" ));
			
			// With 2 copies and no ranges the ticket reads {"version": "1.0","print":
			// {"vendor_ticket_item": [],"copies": {"copies":
			// 2},"reverse_order":{"reverse_order":false}  }}.
			entity.addPart("ticket", new StringBody(  "{\"version\": \"1.0\",\"print\": {\"vendor_ticket_item\": [],\"copies\": {\"copies\": ".concat(String.valueOf(mCopyNum)).concat("}").concat(mPageString).concat(",\"reverse_order\":{\"reverse_order\":false}  }}" )  ) ); //print ticket as json
			
			entity.addPart("contentType", new StringBody("application/pdf"));
			entity.addPart("content", contentFile);
			http.setEntity(entity);

			HttpResponse response = httpClient.execute(http); //finally execute
			
			String result = EntityUtils.toString(response.getEntity(),"UTF-8");  //need to get body in UTF-8 

			Log.i(getClass().toString(), result);
			
			// Success is found by the exact substring "success":true, so any other spacing counts
			// as failure.
			if (result.indexOf("\"success\":true") != -1){
				return "success";
			} else{
				return "fail";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// Reached only after an exception; onPostExecute then shows the error toast without
		// clearing preferences.
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			Log.i(getClass().toString(), "인쇄 작업 결과 널");
			Toast.makeText(mContext,
					"인쇄 작업 중 오류가 발생하였습니다.",
					Toast.LENGTH_SHORT).show();
		} else {
			if (result.equals("success")) {
				Log.i(getClass().toString(), "인쇄 작업 성공");
				Toast.makeText(mContext,
						"인쇄 작업 실행합니다.",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.i(getClass().toString(), "인쇄 작업 실패");
				Toast.makeText(mContext,
						"인쇄 작업 중 오류가 발생하였습니다.",
						Toast.LENGTH_SHORT).show();
				// Only a reply without success clears the printer preferences, not a null result.
				new PreferencePrinter(mContext).clear();

			}
		}
	}
}

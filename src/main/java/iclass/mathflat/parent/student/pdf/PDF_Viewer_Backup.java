/*
 * Shows a PDF in a WebView through the Google Docs viewer. onCreate builds the document address
 * from the intent's PDFURL extra, switching to an "_a" file when userType is "Teacher", and any
 * failure on the way shows a toast and closes the activity.
 */
package iclass.mathflat.parent.student.pdf;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;

import java.net.URLEncoder;

public class PDF_Viewer_Backup extends Activity {

	WebView				mWebView;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_viewer);
		
		
		mWebView = (WebView) findViewById(R.id.PDF_Viewer_WebView);
		String docUrl = null;
		
		try{
			// A missing userType makes equals throw a NullPointerException, which the outer catch
			// turns into the toast and finish.
			if (!(getIntent().getStringExtra("userType").equals("Teacher"))) {
				docUrl = InitSet.host("203.0.113.10/Study/Online/").concat(getIntent().getStringExtra("PDFURL"));
			} else {
				try {
					// Drops the last four characters of PDFURL and appends "_a.pdf", so
					// "3/test.pdf" becomes "3/test_a.pdf"; a PDFURL shorter than four characters
					// throws and falls back to the plain address below.
					docUrl = InitSet.host("http://203.0.113.10/Study/Online/").concat(getIntent().getStringExtra("PDFURL").substring(0,getIntent().getStringExtra("PDFURL").length() - 4).concat("_a.pdf"));
					Log.w(this.getClass().toString(), docUrl);
				} catch (Exception e) {
					docUrl = InitSet.host("203.0.113.10/Study/Online/").concat(getIntent().getStringExtra("PDFURL"));
				}
			}

			mWebView.getSettings().setJavaScriptEnabled(true);
			// Loading each clicked link into the same view and returning true keeps navigation
			// inside this WebView.
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			// URLEncoder writes spaces as "+", so they become "%20" before the address goes into
			// the viewer's url parameter.
			String encodedURL = URLEncoder.encode(docUrl, "UTF-8").replace("+", "%20");
			mWebView.loadUrl(InitSet.host("http://docs.google.com/viewer?embedded=true&url=") + encodedURL);
			Log.i(this.getClass().toString(), InitSet.host("http://docs.google.com/viewer?url=")+docUrl);
			
			
		}catch (Exception e) {
			Toast.makeText(getBaseContext(), "PDF 파일이 없습니다.", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
}

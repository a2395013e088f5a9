/*
 * Shows a server PDF in a WebView by loading a Google Docs gview embed URL with the file address
 * appended, both passed through InitSet.host. The intent must carry userType and PDFURL. Any
 * exception, including a missing extra, shows a toast saying there is no PDF file and finishes the
 * activity.
 */
package iclass.mathflat.parent.student.pdf;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;

public class PDF_Viewer extends Activity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);
        mWebView = (WebView) findViewById(R.id.PDF_Viewer_WebView);
        try {
            String Url;
            String userType = getIntent().getStringExtra("userType");
            if(userType.equals("Teacher")){
                try {
                    // For Teacher, the last four characters of PDFURL are replaced with "_a.pdf",
                    // so "x.pdf" becomes "x_a.pdf"; a PDFURL shorter than four characters falls
                    // back to the name unchanged.
                    Url = InitSet.host("203.0.113.10/Study/Online/")
                            + getIntent().getStringExtra("PDFURL")
                            .substring(0,getIntent().getStringExtra("PDFURL").length()-4)
                            .concat("_a.pdf");
                    Log.w(getClass().toString(),Url);
                }catch (Exception e){
                    Url = InitSet.host("203.0.113.10/Study/Online/").concat(getIntent().getStringExtra("PDFURL"));
                }
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.loadUrl(InitSet.host("https://docs.google.com/gview?embedded=true&url=") + Url);
                // The return stops the load below from running a second time.
                return;
            }
            Url = InitSet.host("203.0.113.10/Study/Online/").concat(getIntent().getStringExtra("PDFURL"));
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(InitSet.host("https://docs.google.com/gview?embedded=true&url=") + Url);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "PDF 파일이 없습니다.",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }
}

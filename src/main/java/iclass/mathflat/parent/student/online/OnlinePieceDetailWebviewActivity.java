/*
 * Shows one study piece as a web page and lets the page drive the screen. onCreate reads the piece
 * ID from the intent, then the web view loads the page for the stored student and that piece with
 * caching off. The page talks back through the pieceDetailWebview bridge, where onClose ends the
 * activity with RESULT_OK and toast shows a short message. The back key is handed to the page as
 * an event instead of closing the activity.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class OnlinePieceDetailWebviewActivity extends Activity {

    String pieceID;
    PreferenceUser pref;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_piece_detail_webview);

        // The intent must carry extras holding pieceID; the list fragment supplies it when
        // starting this activity.
        pieceID = getIntent().getExtras().getString("pieceID");
        pref = new PreferenceUser(this);
        setUpWebView();
    }

    private void setUpWebView()
    {
        //1. Setting WebView

        webView = (WebView)findViewById(R.id.wvPieceDetail);

        // Cache and history are cleared and caching is disabled so the page is always fetched
        // fresh.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String URL = InitSet.host("https://web.studyhub.example/")+pref.getStudentID() + "/pieces/" + pieceID;

        webView.loadUrl(URL);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is on only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onClose() {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                // The list fragment refreshes on any result, so the empty result extra only marks
                // a normal close.
                setResult(RESULT_OK, intent);
                finish();
            }

            @JavascriptInterface
            public void toast(String messageStr){
                Toast.makeText(OnlinePieceDetailWebviewActivity.this, messageStr, Toast.LENGTH_SHORT).show();
            }

        }, "pieceDetailWebview");
    }

    @Override
    public void onBackPressed()
    {
        // 뒤로가기 처리는 웹 페이지에 맡긴다.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists from KitKat on, and older versions run the same script
            // through a javascript: URL. The activity closes only if the page answers by calling
            // onClose.
            webView.evaluateJavascript("(function() { window.dispatchEvent(new Event('onBackPressed')); })()", null);
        } else {
            webView.loadUrl("javascript:(function() { window.dispatchEvent(new Event('onBackPressed')); })()");
        }
    }
}

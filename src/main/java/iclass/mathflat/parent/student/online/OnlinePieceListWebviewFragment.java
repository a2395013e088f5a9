/*
 * Shows the student's list of study pieces as a web page inside a fragment. onCreateView finds the
 * web view and loads the list page for the stored student ID with caching off. When the page calls
 * onPieceClick through the pieceListWebview bridge, the detail activity opens for that piece.
 * Whenever that activity returns, onActivityResult tells the page to reload its list by
 * dispatching a refreshList event.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class OnlinePieceListWebviewFragment extends Fragment {

    PreferenceUser pref;
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        Log.d("OnlinePieceListWebview", "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_online_piece_list_webview, null);

        webView = (WebView) rootView.findViewById(R.id.wvPieceList);
        // pref must be set before setUpWebView, which reads the student ID to build the URL.
        pref = new PreferenceUser(getContext());

        setUpWebView();

        return rootView;
    }

    private void setUpWebView()
    {
        //1. Setting WebView
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String URL = InitSet.host("https://web.studyhub.example/")+pref.getStudentID() + "/pieces";
        webView.loadUrl(URL);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Page debugging follows the app's debuggable flag.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onPieceClick(String pieceID) {
                Intent intent = new Intent(getContext(), OnlinePieceDetailWebviewActivity.class);
                intent.putExtra("pieceID", pieceID);
                // Because the activity is started from the fragment, the result comes back to this
                // fragment's onActivityResult under request code 1000.
                startActivityForResult(intent, 1000);
            }

            @JavascriptInterface
            public void toast(String messageStr){
                Toast.makeText(getContext(), messageStr, Toast.LENGTH_SHORT).show();
            }
        }, "pieceListWebview");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked, so every return triggers a refresh whatever
        // its codes; webView is null only if no view was created.
        if(webView != null)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Uses the same KitKat split as the detail activity's back handling.
                webView.evaluateJavascript("(function() { window.dispatchEvent(new Event('refreshList')); })()", null);
            } else {
                webView.loadUrl("javascript:(function() { window.dispatchEvent(new Event('refreshList')); })()");
            }
        }
    }
}

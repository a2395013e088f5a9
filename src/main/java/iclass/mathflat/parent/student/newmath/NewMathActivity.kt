/*
 * Hosts one full-screen WebView page and swaps it for one of two error layouts when the device is
 * offline or the main page failed to load. Three flags drive this: noNetwork comes from DroidNet
 * connectivity callbacks, hasError comes from the WebViewClient, and isResumed follows the
 * lifecycle. updateWebViewStatus turns the first two flags into view visibility, and
 * reloadWebViewIfNotLoaded retries only while the activity is resumed. The page talks back through
 * a JavaScript object named studentWebView to show toasts, open PDFs, close or log out. The back
 * key is forwarded to the page as a DOM event instead of closing the activity.
 */
package iclass.mathflat.parent.student.newmath

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Toast
import com.droidnet.DroidListener
import com.droidnet.DroidNet
import iclass.mathflat.parent.student.InitSet
import iclass.mathflat.parent.student.MathflatApplication
import iclass.mathflat.parent.student.R

class NewMathActivity : Activity(), DroidListener {
    private lateinit var webView: WebView
    lateinit var errorLayout: ViewGroup
    lateinit var errorNetworkLayout: ViewGroup
    /**
     * Becomes true once the main frame fails to load, and is cleared at the start of each page
     * load so that a successful retry hides the error layout again.
     */
    private var hasError: Boolean = false

    lateinit var droidNet: DroidNet

    /**
     * Set from connectivity callbacks, and takes priority over hasError in updateWebViewStatus.
     */
    private var noNetwork: Boolean = false
    /**
     * Guards the connectivity callback so that view updates and reloads only run between onResume
     * and onPause.
     */
    private var isResumed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newmath)

        droidNet = DroidNet.getInstance()
        // Paired with the listener removal in onDestroy.
        droidNet.addInternetConnectivityListener(this)


        initWebView()

        // Both layouts must be found before any page callback or onResume reaches
        // updateWebViewStatus, which changes the visibility of both.
        errorLayout = findViewById(R.id.error_layout)
        errorNetworkLayout = findViewById(R.id.error_network_layout)

        findViewById<Button>(R.id.button_retry).setOnClickListener { webView.reload() }
        findViewById<Button>(R.id.button_retry_network).setOnClickListener { webView.reload() }

        // This is assigned after initWebView, so it replaces the plain WebViewClient set there and
        // is the client that tracks errors.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // An error recorded during the load is applied to the layouts only once the page
                // finishes.
                super.onPageFinished(view, url)
                updateWebViewStatus()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                hasError = false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // This overload is called for any failed resource, not only the main page, so only
                // a main frame failure shows the error layout.
                if (request?.isForMainFrame == true) {
                    hasError = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        droidNet.removeInternetConnectivityChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Re-applies state that may have changed while paused, because connectivity callbacks make
        // no view changes then.
        updateWebViewStatus()
        reloadWebViewIfNotLoaded()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        webView = findViewById(R.id.webView)
        // Clearing the cache together with LOAD_NO_CACHE means every load, retries included,
        // fetches the page from the network.
        webView.clearCache(true)
        webView.clearHistory()

        webView.settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true // 자바스크립트 사용
            cacheMode = WebSettings.LOAD_NO_CACHE
            textZoom = 100
        }

        with(InitSet.newMathBaseUrl) {
            Log.d("학습지문제테스트", "piece detail requestURL=$this")
            webView.loadUrl(this)
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()

        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false

        // Remote debugging of the page content is on only when the app carries FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

        /**
         * @brief 웹페이지에서 안드로이드 네이티브 메소드 js로 호출
         * ex) [ toast('msg') ] ==> Toast.makeText(this@NewMathActivity, msg, Toast.LENGTH_SHORT).show()
         */
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun toast(msg: String?) {
                Toast.makeText(this@NewMathActivity, msg, Toast.LENGTH_SHORT).show()
            }

            @JavascriptInterface
            fun openPdf(pdfUrl: String) {
                // Only http and https links are passed on; any other scheme, or a link with no
                // scheme (null), returns with no message.
                val pdfUri = Uri.parse(pdfUrl)
                val scheme = pdfUri.scheme?.lowercase()
                if (scheme != "http" && scheme != "https") {
                    return
                }
                PDFUtils.openPdfFile(
                    this@NewMathActivity,
                    pdfUri
                )
            }

            @JavascriptInterface
            fun onClose() {
                // The caller receives RESULT_OK with an empty "result" extra.
                val intent = Intent()
                intent.putExtra("result", "")
                setResult(RESULT_OK, intent)
                finish()
            }

            @JavascriptInterface
            fun logout() {
                MathflatApplication.getInstance().newMath.logout(this@NewMathActivity)
                finish()
            }

            // This field has no @JavascriptInterface annotation, so the page can't reach it; it
            // only remembers the time of the last closeApp call.
            var lastBackPressed: Long = 0

            @JavascriptInterface
            fun closeApp() {
                // Two calls within one second close the activity. For example, calls at 5000 ms
                // and 5600 ms differ by 600, which is below 1000, so the activity finishes. The
                // first call ever compares against 0, so it only shows the toast and records the
                // time.
                if (System.currentTimeMillis() - lastBackPressed < 1000) {
                    finish()
                    return
                }
                lastBackPressed = System.currentTimeMillis()
                Toast.makeText(applicationContext, "한 번 더 누르시면 앱이 종료됩니다", Toast.LENGTH_SHORT)
                    .show()
            }
        }, "studentWebView") // 웹에서 'studentWebView' 이름으로 호출
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // super is not called, so the back key never closes the activity directly; the page
        // receives an onBackPressed window event and decides what to do, for example by calling
        // closeApp.
        webView.evaluateJavascript(
            "(function() { window.dispatchEvent(new Event('onBackPressed')); })()",
            null
        )
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        // The flag is always updated, but the layouts and any reload change only while resumed;
        // onResume catches up on anything missed.
        noNetwork = !isConnected
        if (isResumed) {
            updateWebViewStatus()
            reloadWebViewIfNotLoaded()
        }
    }

    private fun updateWebViewStatus() {
        when {
            // Offline wins over a page error, so when both flags are set only the network error
            // layout shows.
            noNetwork -> {
                webView.visibility = View.INVISIBLE
                errorNetworkLayout.visibility = View.VISIBLE
                errorLayout.visibility = View.GONE
            }

            hasError -> {
                webView.visibility = View.INVISIBLE
                errorNetworkLayout.visibility = View.GONE
                errorLayout.visibility = View.VISIBLE
            }

            else -> {
                webView.visibility = View.VISIBLE
                errorNetworkLayout.visibility = View.GONE
                errorLayout.visibility = View.GONE
            }
        }
    }

    private fun reloadWebViewIfNotLoaded() {
        // 네트워크가 없거나 에러가 발생했고, Activity가 활성화 상태일 때 리로드
        if ((noNetwork || hasError) && isResumed) {
            webView.reload()
        }
    }

}

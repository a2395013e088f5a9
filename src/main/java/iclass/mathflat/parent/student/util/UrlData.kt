/*
 * Builds server URLs from relative paths and sends GET and POST requests through one shared
 * AsyncHttpClient. Each path is prefixed with a fixed base and passed through InitSet.host, whose
 * result becomes the request URL, and responses arrive asynchronously on the supplied handler.
 */
package iclass.mathflat.parent.student.util

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import iclass.mathflat.parent.student.InitSet

object UrlData {
    const val IMAGE_PROFILE_UPLOAD = "myProfileImg.php"
    /**
     * Computed once when the object is first used, so it keeps the host value from that moment.
     */
    val REPORT_FOLDER = getAbsoluteUrl("Study/Report/Storage/")
    private val client = AsyncHttpClient()
    fun get(url: String, params: RequestParams?, responseHandler: AsyncHttpResponseHandler?) {
        // Index syntax calls AsyncHttpClient.get with the absolute URL, params and handler.
        client[getAbsoluteUrl(url), params, responseHandler]
    }

    fun post(url: String, params: RequestParams?, responseHandler: AsyncHttpResponseHandler?) {
        client.post(getAbsoluteUrl(url), params, responseHandler)
    }

    fun postSNS(params: RequestParams?, responseHandler: AsyncHttpResponseHandler?) {
        client.post(getAbsoluteUrl("SNS_Write.php"), params, responseHandler)
    }

    private fun getAbsoluteUrl(relativeUrl: String): String {
        return InitSet.host("https://interface.example/$relativeUrl")
    }

    /**
     * Appends the file name to the report folder URL, e.g. "a.pdf" gives that folder followed by
     * a.pdf.
     */
    fun getPDFReport(pdfFile: String): String {
        return REPORT_FOLDER + pdfFile
    }
}

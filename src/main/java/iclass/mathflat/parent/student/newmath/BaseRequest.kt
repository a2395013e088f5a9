/*
 * Wraps Volley's JSON object request so each call sends an x-platform header of ANDROID. In debug
 * builds it also logs the request body and then the response or error body before passing the
 * result on to the listeners.
 */
package iclass.mathflat.parent.student.newmath

import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import iclass.mathflat.parent.student.MathflatApplication
import org.json.JSONObject

open class BaseRequest constructor(
    method: Int,
    url: String,
    param: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, url, param, listener, errorListener) {

    companion object {
        private val TAG = "BaseRequest"
    }


    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> =
        HashMap<String, String>().apply {
            putAll(super.getHeaders())
            put("x-platform", "ANDROID")
        }

    override fun deliverResponse(response: JSONObject?) {
        if (MathflatApplication.isDebug) {
            // Decodes the JSON request body with the platform default charset.
            Log.d(TAG, String(body))
            Log.d(TAG, response?.toString() ?: "Empty Response")
        }
        super.deliverResponse(response)
    }


    override fun deliverError(error: VolleyError?) {
        if (MathflatApplication.isDebug) {
            Log.d(TAG, String(body))
            // Logs Empty Response when no HTTP response arrived, for example on a timeout or with
            // no connection.
            Log.e(TAG, error?.networkResponse?.data?.toString(Charsets.UTF_8) ?: "Empty Response")
        }
        super.deliverError(error)
    }
}

/*
 * Adds the caller's token to every JSON request as an x-auth-token header, on top of the base
 * headers.
 */
package iclass.mathflat.parent.student.newmath

import com.android.volley.AuthFailureError
import com.android.volley.Response
import org.json.JSONObject

open class AuthRequest(
    private val token: String,
    method: Int,
    url: String,
    param: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?
) : BaseRequest(method, url, param, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // The token goes into the map built by BaseRequest, which already holds x-platform.
        val headers = super.getHeaders()
        headers["x-auth-token"] = token
        return headers
    }
}

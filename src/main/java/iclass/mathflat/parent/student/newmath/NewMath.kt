/*
 * Calls the new math API. signIn runs login and, on success, fetches the academy with the returned
 * token, saves the login data and then calls back. login and academies each queue a Volley request
 * and parse the JSON into a response object. They report that object to the callback with an
 * exception, or with null when there is no error. logout clears the saved session and opens the
 * login screen.
 */
package iclass.mathflat.parent.student.newmath

import android.content.Context
import android.content.Intent
import com.android.volley.Request
import iclass.mathflat.parent.student.InitSet
import iclass.mathflat.parent.student.LoginActivity
import iclass.mathflat.parent.student.MathflatApplication
import iclass.mathflat.parent.student.newmath.dto.AcademyResponse
import iclass.mathflat.parent.student.newmath.dto.BaseResponse
import iclass.mathflat.parent.student.newmath.dto.NullResponse
import iclass.mathflat.parent.student.newmath.dto.SignInResponse
import org.json.JSONObject

class NewMath {

    fun signIn(id: String, pwd: String, listener: (BaseResponse<*>?, Exception?) -> Unit) =
        login(id, pwd) { response, error ->
            if (error != null) {
                listener(response, error)
            } else {
                (response?.data as? SignInResponse.Data)?.let { d ->
                    val academyId = d.academyId
                    val relationId = d.relationId
                    val teacherId = d.teacherId
                    val token = d.token
                    if (token != null && academyId != null) {
                        // The academy error is ignored, so signIn succeeds whenever login returned
                        // a token and an academyId.
                        academies(token, 1) { r, _ ->
                            // the login data is stored even when the academy request yields no data
                            val academyLogoUrl = (r?.data as? AcademyResponse.Data)?.logoUrl
                            MathflatApplication.instance.preferenceUser.setLoginData(d.userId, academyId, relationId, teacherId, academyLogoUrl, token)
                            listener(response, null)
                        }
                    } else {
                        // A missing token or academyId clears any saved session before reporting
                        // failure.
                        MathflatApplication.instance.preferenceUser.logout()
                        listener(response, Exception("Invalid token"))
                    }

                } ?: let {
                    listener(response, Exception("Invalid response"))

                }
            }
        }

    fun login(id: String, pwd: String, listener: (BaseResponse<*>?, Exception?) -> Unit) {
        // Records whether the entered password equals the initial password, which is the override
        // when one is set and otherwise the built-in default.
        InitSet.initial = pwd == (InitSet.initialPasswordOverride ?: "123456")
        // The first letter of the id sets the user type, ignoring case: p12 gives PARENT, T7 gives
        // TEACHER, and anything else gives STUDENT. An empty id throws here.
        val type = when (id[0].lowercaseChar()) {
            'p' -> UserType.PARENT
            't' -> UserType.TEACHER
            else -> UserType.STUDENT
        }

        val params = JSONObject()
        params.put("id", id)
        params.put("password", pwd)
        params.put("userType", type.name)

        // A successful HTTP reply still reports an exception when the parsed body sets hasError,
        // using the server's message.
        val r = BaseRequest(
            Request.Method.POST, InitSet.newMathApiUrl + "login", params,
            { SignInResponse(it).let { response -> listener.invoke(response, (if (response.hasError) Exception(response.message) else null)) } },
            {
                // Error bodies are wrapped in NullResponse so callers can read them. With no HTTP
                // response the callback gets null.
                if (it.networkResponse != null) listener.invoke(NullResponse(it.networkResponse.data), it) else listener.invoke(null, it)
            }
        )
        VolleyQueue.addToRequestQueue(r)


    }


    fun logout(context: Context) {
        MathflatApplication.instance.preferenceUser.logout()
        val i = Intent(context, LoginActivity::class.java)
        // CLEAR_TOP removes activities above an existing LoginActivity in the task instead of
        // stacking a new one.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        context.startActivity(i)
    }

    fun academies(token: String, exposition: Int = 1, listener: (BaseResponse<*>?, Exception?) -> Unit) {
        val params = JSONObject()
        params.put("exposition", exposition)

        // exposition is sent both in the query string and as the JSON body of the GET.
        val r = AuthRequest(token, Request.Method.GET, InitSet.newMathApiUrl + "academies?exposition=" + exposition, params,
            { response -> AcademyResponse(response).let {response-> listener.invoke(response, (if (response.hasError) Exception(response.message) else null)) } },
            {
                if (it.networkResponse != null) listener.invoke(NullResponse(it.networkResponse.data), it) else listener.invoke(null, it)
            }
        )
        VolleyQueue.addToRequestQueue(r)
    }


    enum class UserType {
        TEACHER, STUDENT, PARENT
    }
}

/*
 * Collects request fields and sends them to the server in one of two ways. Each put writes into
 * both a multipart entity and a string map, except that file parts go only into the multipart
 * entity. newPost sends the map as form parameters through the shared Volley queue and reports
 * parsed JSON or an error to its callback. post hands the multipart entity and the absolute URL to
 * a PostHanddler task. errorLog fills an error report, posts it, and may start ReportSMS when the
 * server replies "Excuted"; fields accumulate across calls and are not cleared.
 */
package iclass.mathflat.parent.student.util

import iclass.mathflat.parent.student.InitSet
import android.os.AsyncTask
import android.util.Log

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import iclass.mathflat.parent.student.newmath.VolleyQueue
import iclass.mathflat.parent.student.sms.SMS
import iclass.mathflat.parent.student.sms.SmsMessagePdu

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.HashMap

import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.json.JSONObject

class Post {
    /**
     * Both collections grow with every put; a repeated name replaces the map entry but adds
     * another multipart part.
     */
    private var entities = MultipartEntity()
    private var url: String? = null
    private val entries = HashMap<String, String>()

    fun put(name: String, value: String?) {
        // A null value is left out of the map, yet an empty-string part is still added to the
        // multipart entity.
        if (value != null) {
            entries[name] = value
        }
        try {
            entities.addPart(name, StringBody(value ?: "", Charsets.UTF_8))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

    }

    fun put(name: String, value: Int) {
        entries[name] = value.toString()

        try {
            entities.addPart(name, StringBody(value.toString(), Charsets.UTF_8))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

    }

    fun put(name: String, file: File?) {
        // Files reach only the multipart entity, so newPost does not send them.
        val uf = FileBody(file)
        entities.addPart(name, uf)
    }

    fun newPost(path: String, listener: (JSONObject?, Exception?) -> Unit) {
        val url = getAbsoluteUrl(path)

        // A body that is not valid JSON reaches the callback as the caught exception, with a null
        // JSONObject.
        val successListener = Response.Listener<String> { response ->
            try {
                val jsonObject = JSONObject(response)
                listener(jsonObject, null)
            } catch (e: Exception) {
                listener(null, e)
            }
        }

        val errorListener = Response.ErrorListener { error ->
            listener(null, error)
        }

        val request = object : StringRequest(Request.Method.POST, url, successListener, errorListener) {
            // Volley form-encodes this map as the POST body; the multipart parts are not used on
            // this path.
            override fun getParams(): Map<String, String> {
                return entries
            }
        }

        VolleyQueue.addToRequestQueue(request)
    }

    fun post(relativeUrl: String, postHanddler: PostHanddler) {
        url = getAbsoluteUrl(relativeUrl)
        postHanddler.setEnt(entities)
        postHanddler.setURL(url)
        // THREAD_POOL_EXECUTOR lets several uploads run in parallel instead of on AsyncTask's
        // serial executor.
        postHanddler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) //병렬 처리
    }

    @JvmOverloads
    fun errorLog(e: Exception, type: String, extraMessage: String, smsPost: Boolean = false) {
        errorLog("", e, type, extraMessage, smsPost)
    }

    fun errorLog(userID: String?, e: Exception, type: String, extraMessage: String, smsPost: Boolean) {
        put("UserID", userID)//userID
        put("Type", type)//어떤 행위 예) 시청, 결제 등
        // Records the exception's class, e.g. "class java.io.IOException", rather than the method
        // where it was thrown.
        put("ClassName", e.javaClass.toString())//어떤 Class, Method 등에서 발생
        try {
            // A null message yields an empty Log part and no Log map entry.
            put("Log", e.message)
        } catch (innerException: Exception) {
            innerException.printStackTrace()
            put("Log", "")
        }

        put("Message", extraMessage)
        put("DateTime", DateCalculate.currentTime)
        post("ErrorLog.php", object : PostHanddler() {
            override fun onPostExecute(result: String?) {
                val TAG = javaClass.toString()
                Log.i(TAG, "" + result)
                // Only the "Excuted" reply counts as a newly stored error, and only then can an
                // SMS go out.
                if (result == "Already")
                    Log.i(TAG, "이미 등록된 오류")
                else if (result == "Excuted") {

                    if (smsPost) {
                        val aMessage: String
                        // Messages over 40 characters are cut to the first 40; trimIndent drops
                        // the blank first and last lines and the shared five-space indent, leaving
                        // four lines: "ErrorLog :", type, message, time.
                        if (extraMessage.length > 40) {
                            aMessage = ("\n" +
                                    "     ErrorLog :\n" +
                                    "     " + type + "\n" +
                                    "     " + extraMessage.substring(0, 40) + "\n" +
                                    "     " + DateCalculate.currentTime + "\n" +
                                    "     ").trimIndent()
                        } else {
                            aMessage = ("\n" +
                                    "     ErrorLog :\n" +
                                    "     " + type + "\n" +
                                    "     " + extraMessage + "\n" +
                                    "     " + DateCalculate.currentTime + "\n" +
                                    "     ").trimIndent()
                        }
                        ReportSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aMessage)
                    }
                    Log.i(TAG, "처음 보고된 오류")
                }
            }
        })
    }

    inner class ReportSMS : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg strings: String): String? {
            val msg = strings[0]
            val sms = SMS()
            // Set the application version, number and charset
            sms.appversion("Android/" + "1.0")
            sms.charset("utf8")
            sms.setuser("SMS_USER", "SMS_PASSWORD") // Set the login and password

            val pdu = SmsMessagePdu()
            pdu.type = "SMS"
            pdu.destinationAddress = "01000000000"//수신번호
            pdu.scAddress = "07000000000"//발신번호
            pdu.text = msg
            sms.add(pdu)
            try {
                // disconnect sits in finally so the connection closes even if send throws; an
                // IOException from connect or send is only logged.
                sms.connect() // Connect to the server
                try {
                    sms.send() // Send the SMS messages
                } finally {
                    sms.disconnect() // Disconnect from the server
                }
            } catch (e: IOException) {
                val TAG = javaClass.toString()
                Log.i(TAG, "" + e.toString())
            }

            sms.printr() // Showing the response
            sms.emptyall() // Clear the SmsMessagePdu

            return null
        }

        override fun onPostExecute(s: String?) {

        }

    }

    /**
     * Sends msg through the same background SMS task that errorLog uses.
     */
    fun sendSMStoDev(msg: String?) {
        ReportSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg)
    }

    companion object {
        /**
         * Appends the relative path to the fixed interface base and returns what InitSet.host
         * gives for that full URL.
         */
        @JvmStatic
        private fun getAbsoluteUrl(relativeUrl: String): String =
            InitSet.host("https://interface.example/$relativeUrl")
    }
}

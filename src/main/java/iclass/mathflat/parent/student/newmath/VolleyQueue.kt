/*
 * Keeps one process-wide Volley RequestQueue behind a lazily created singleton built with
 * double-checked locking on the companion. The companion version of addToRequestQueue always
 * resolves the singleton from the application instance.
 */
package iclass.mathflat.parent.student.newmath

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import iclass.mathflat.parent.student.MathflatApplication

/**
 * @brief Volley RequestQueue 싱글톤 객체
 */
class VolleyQueue(context: Context) {
    companion object {
        @Volatile
        private var INSTANCE: VolleyQueue? = null

        /**
         * The second null check inside synchronized stops two threads that both saw null from
         * building two instances; only the first caller's context is ever used.
         */
        fun getInstance(context: Context): VolleyQueue =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: VolleyQueue(context).also { INSTANCE = it }
            }

        fun <T> addToRequestQueue(req: Request<T>) {
            val requestQueue = getInstance(MathflatApplication.getInstance()).requestQueue
            requestQueue.add(req)
        }
    }

    // Application context 로 생성
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(context.applicationContext) }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }
}

/*
 * Persists cloud printer credentials (access token, refresh token and expiry time) in the private
 * "cloud_printer" preferences file, writing all three in one edit and reading each back on its
 * own.
 */
package iclass.mathflat.parent.student.util

import android.content.Context
import android.content.SharedPreferences

import java.util.Calendar

class PreferencePrinter(context: Context) {
    private val cloudPrinterInfo: SharedPreferences =
        context.getSharedPreferences("cloud_printer", Context.MODE_PRIVATE)

    fun setTokens(accessToken: String?, expireTime: Long, refreshToken: String?) {
        cloudPrinterInfo.edit()
            .putString("accessToken", accessToken)
            .putLong("expireTime", expireTime)
            .putString("refreshToken", refreshToken)
            .apply()
    }

    fun clear() {
        cloudPrinterInfo.edit().clear().apply()
    }

    /**
     * True once the current wall-clock time in epoch milliseconds passes the stored expireTime, so
     * expireTime must be an absolute timestamp; with nothing stored, as after clear(), the default
     * 0 makes this true.
     */
    val isRefreshNeeded: Boolean
        get() {
            val threshold = cloudPrinterInfo.getLong("expireTime", 0)
            val current = Calendar.getInstance()
            return current.timeInMillis > threshold
        }

    val accessToken: String?
        get() = cloudPrinterInfo.getString("accessToken", "")

    val refreshToken: String?
        get() = cloudPrinterInfo.getString("refreshToken", "")

}

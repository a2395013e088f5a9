/*
 * Stores whether the passcode feature is on in the private "setting_pref" preferences file, as the
 * string "ON" or "OFF".
 */
package iclass.mathflat.parent.student.util

import android.content.Context
import android.content.SharedPreferences

class PreferenceSetting(context: Context) {
    private val settingPref: SharedPreferences
    fun setPasscodeInfo(onOff: Boolean) {
        val edit = settingPref.edit()
        if (onOff) {
            edit.putString("passcode_info", "ON")
        } else {
            edit.putString("passcode_info", "OFF")
        }
        edit.apply()
    }

    /**
     * Falls back to "OFF" when nothing has been stored yet.
     */
    val passcodeInfo: String?
        get() = settingPref.getString("passcode_info", "OFF")

    init {
        settingPref = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE)
    }
}

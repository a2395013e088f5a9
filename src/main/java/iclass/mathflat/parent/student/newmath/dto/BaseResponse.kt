/*
 * Base for reply envelopes. It reads code and message eagerly, and builds the typed data from the
 * "data" object on first access through the subclass's initiateData.
 */
package iclass.mathflat.parent.student.newmath.dto

import org.json.JSONObject

abstract class BaseResponse<T>(json: JSONObject) {

    val code: String? = json.optString(Key.CODE.key).takeUnless { it.isBlank() }
    val message: String? = json.optString(Key.MESSAGE.key).takeIf { it.isNotBlank() }

    val data: T? by lazy {
        val dataJson = json.optJSONObject(Key.DATA.key)
        dataJson?.let { initiateData(it) }
    }

    enum class Key(val key: String) {
        DATA("data"),
        CODE("code"),
        MESSAGE("message");
    }

    /**
     * True for any non-blank code except the literal text "null".
     */
    val hasError: Boolean
        get() = code != null && code != "null"

    abstract fun initiateData(json: JSONObject): T
}

/*
 * Maps the "data" object of an academy reply into five string fields. The code and message fields
 * and the lazy parsing are inherited from BaseResponse.
 */
package iclass.mathflat.parent.student.newmath.dto

import org.json.JSONObject

class AcademyResponse(json: JSONObject) : BaseResponse<AcademyResponse.Data>(json) {

    enum class Key(val key: String) {
        STATUS("status"),
        NAME("name"),
        EMAIL("email"),
        LOGO_URL("logoUrl"),
        INITIALIZED("initialized");
    }

    /**
     * Each field is an empty string, not null, when its key is absent, because optString falls
     * back to an empty string.
     */
    class Data(json: JSONObject) {
        val status: String = json.optString(AcademyResponse.Key.STATUS.key)
        val name: String = json.optString(AcademyResponse.Key.NAME.key)
        val email: String = json.optString(AcademyResponse.Key.EMAIL.key)
        val logoUrl: String = json.optString(AcademyResponse.Key.LOGO_URL.key)
        val initialized: String = json.optString(AcademyResponse.Key.INITIALIZED.key)
    }

    override fun initiateData(json: JSONObject): Data = Data(json)
}

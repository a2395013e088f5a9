/*
 * Reads the sign-in reply's data object into a user id, optional academy, relation and teacher
 * ids, and a token.
 */
package iclass.mathflat.parent.student.newmath.dto

import org.json.JSONObject

class SignInResponse(json: JSONObject) : BaseResponse<SignInResponse.Data>(json) {

    enum class Key(val key: String) {
        ID("id"),
        ACADEMY_ID("academyId"),
        RELATION_ID("relationId"),
        TEACHER_ID("teacherId"),
        TOKEN("token"),
    }

    class Data(json: JSONObject) {
        /**
         * userId stays an empty string when missing, while the other fields become null when
         * blank, so callers can test those with null checks.
         */
        val userId: String = json.optString(Key.ID.key)
        val academyId: String? = json.optString(Key.ACADEMY_ID.key).takeUnless { it.isBlank() }
        val relationId: String? = json.optString(Key.RELATION_ID.key).takeUnless { it.isBlank() }
        val teacherId: String? = json.optString(Key.TEACHER_ID.key).takeUnless { it.isBlank() }
        val token: String? = json.optString(Key.TOKEN.key).takeIf { it.isNotBlank() }
    }

    override fun initiateData(json: JSONObject): Data = Data(json)
}

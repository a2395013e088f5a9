/*
 * Envelope for replies whose payload is ignored. Raw bytes that fail to parse become a synthetic
 * error reply.
 */
package iclass.mathflat.parent.student.newmath.dto

import org.json.JSONObject

class NullResponse(json: JSONObject) : BaseResponse<Unit>(json) {

    override fun initiateData(json: JSONObject) {}

    constructor(body: ByteArray) : this(
        try {
            JSONObject(String(body))
        } catch (e: Exception) {
            // The code holds the exception class name, so hasError is true for this reply.
            JSONObject().apply {
                put("body", "")
                put("code", e::class.java.canonicalName)
                put("message", e.toString())
            }
        }
    )
}

/*
 * Turns server JSON for email code verification into a StepVerificationResult with no data. For
 * processed input, the code of an "error" object is mapped through byId, and no error object means
 * success. For join-room, success depends only on the "status" field.
 */
package com.obtafen.mati_sdk.ui.email

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.verification.StepVerificationResult
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.server.verification.VerificationResultMapper

import org.json.JSONObject

class EmailVerificationMapper : VerificationResultMapper<Any?>() {
    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<Any?> {
        return StepVerificationResult(error = obj.optJSONObject("error")?.let {
            VerificationError(MediaVerificationError.byId(it.optString("code")))
        })
    }

    override fun inputJoinRoomMapper(obj: JSONObject): StepVerificationResult<Any?> {
        // optInt gives 0 when "status" is missing or not numeric, so every value except exactly
        // 200, including an absent one, yields an OTHER error.
        return StepVerificationResult(error = when (obj.optInt("status")) {
            200 -> null
            else -> {
                VerificationError(MediaVerificationError.OTHER)
            }
        })
    }
}

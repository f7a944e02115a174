/*
 * Turns server JSON for an email submission into a StepVerificationResult that carries only an
 * error. For processed input, an "error" object's code is mapped through byId, and when no such
 * object exists there is no error. For join-room, the result is an OTHER error unless a "data"
 * object is present.
 */
package com.obtafen.mati_sdk.ui.email

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.verification.StepVerificationResult
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.server.verification.VerificationResultMapper

import org.json.JSONObject

class EmailSubmissionMapper : VerificationResultMapper<String>() {
    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<String> {
        return StepVerificationResult(error = obj.optJSONObject("error")?.let {
            VerificationError(MediaVerificationError.byId(it.optString("code")))
        })
    }

    override fun inputJoinRoomMapper(obj: JSONObject): StepVerificationResult<String> {
        // optJSONObject also returns null when "data" exists but is not an object, so that case
        // fails too.
        return StepVerificationResult(error = if (obj.optJSONObject("data") == null) {
            VerificationError(MediaVerificationError.OTHER)
        } else null)
    }
}

/*
 * Maps liveness server replies to step results that carry only an optional error, leaving the
 * payload empty.
 */
package com.obtafen.mati_sdk.ui.liveness

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.verification.StepVerificationResult
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.server.verification.VerificationResultMapper

import org.json.JSONObject

internal class LivenessVerificationMapper : VerificationResultMapper() {

    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<*> {
        // A missing error object yields no error; otherwise its "code" string is looked up with
        // MediaVerificationError.byId.
        val error = obj.optJSONObject("error")
        val internalError = error?.let {
            VerificationError(MediaVerificationError.byId(it.optString("code")))
        }
        return StepVerificationResult<Any>(error = internalError)
    }

    override fun inputJoinRoomMapper(obj: JSONObject): StepVerificationResult<*> {
        // Any status other than 200 becomes an OTHER error. A missing status reads as 0 through
        // optInt and fails too.
        val error = if (obj.optInt("status") != 200) VerificationError(MediaVerificationError.OTHER) else null
        return StepVerificationResult<Any>(error = error)
    }
}

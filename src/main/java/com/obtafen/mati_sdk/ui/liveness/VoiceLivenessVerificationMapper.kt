/*
 * Turns voice liveness server JSON into StepVerificationResult values that carry no payload, only
 * an optional VerificationError.
 */
package com.obtafen.mati_sdk.ui.liveness

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.verification.ErrorDetails
import com.obtafen.mati_sdk.server.verification.StepVerificationResult
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.server.verification.VerificationResultMapper
import org.json.JSONObject

class VoiceLivenessVerificationMapper : VerificationResultMapper() {

    /**
     * An absent "error" object gives a null error, which means success. Otherwise the error code
     * is mapped through MediaVerificationError.byId, and details are attached only when "details"
     * holds a "text".
     */
    override fun inputProcessedMapper(obj: JSONObject) = StepVerificationResult<Unit>(
        error = obj.optJSONObject("error")?.let {
            VerificationError(
                errorType = MediaVerificationError.byId(it.optString("code")),
                errorDetails = it.optJSONObject("details")?.optString("text")
                    ?.let { message -> ErrorDetails.VoiceLivenessErrorDetails(message = message) }
            )
        }
    )

    /**
     * Only a status of exactly 200 counts as success. Any other status, or a missing one, which
     * optInt reads as 0, becomes an OTHER error.
     */
    override fun inputJoinRoomMapper(obj: JSONObject) = StepVerificationResult<Unit>(
        error = if (obj.optInt("status") == 200) null
        else VerificationError(MediaVerificationError.OTHER)
    )
}

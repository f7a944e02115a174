/*
 * Turns phone-verification server JSON into StepVerificationResult values, where a null error
 * means the step succeeded.
 */
package com.obtafen.mati_sdk.ui.phonevalidation

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.verification.StepVerificationResult
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.server.verification.VerificationResultMapper
import org.json.JSONObject

class PhoneVerificationMapper: VerificationResultMapper() {
    /**
     * If an "error" object is present, its "code" string is mapped through
     * MediaVerificationError.byId. If it is absent, the result is success.
     */
    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<Any> {
        return StepVerificationResult(
            error = obj.optJSONObject("error")?.let { error ->
                VerificationError(MediaVerificationError.byId(error.optString("code")))
            }
        )
    }

    override fun inputJoinRoomMapper(obj: JSONObject): StepVerificationResult<Any> {
        return StepVerificationResult(
            error = if (obj.optInt("status") == 200) {
                null
            } else {
                VerificationError(MediaVerificationError.OTHER)
            }
        )
    }
}

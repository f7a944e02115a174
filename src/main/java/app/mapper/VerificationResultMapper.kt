/*
 * Maps verification error and result responses into the clean models. Error codes are resolved
 * through MediaVerificationError.fromKey. toVerificationResult parses its raw error element twice,
 * once for the top-level message and once for the typed error. Elements are decoded with the Json
 * instance that is passed in, so an error object that does not fit ResultErrorResponse makes
 * decoding throw.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import com.bravirex.sdk_components.common.models.clean.verification.VerificationData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.socket.response.join_room.ResultDataResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.ResultErrorResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationResultResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Gives null when the response has no code. Otherwise the code's value is resolved through fromKey
 * and paired with the optional details.
 */
fun VerificationErrorResponse.toVerificationError(
    data: ErrorDetails? = null
): VerificationError? = code?.let { codeResponse ->
    MediaVerificationError.fromKey(codeResponse.value).let{ error ->
        VerificationError(
            type = error,
            data = data,
        )
    }
}

/**
 * The new digits a voice-liveness error brings in its error object's details (text), if any.
 */
fun VerificationErrorResponse.toVoiceLivenessErrorDetails(): ErrorDetails? =
    ((error as? JsonObject)?.get("details") as? JsonObject)?.get("text")
        ?.let { (it as? JsonPrimitive)?.contentOrNull }?.let { ErrorDetails.VoiceLivenessErrorDetails(it) }

/**
 * Data, required, status and success pass through unchanged. A code that is missing, null or not
 * an integer primitive becomes 0, while 404 stays 404.
 */
fun VerificationResultResponse.toVerificationResult(json: Json): VerificationResult<ResultDataResponse> {
    return VerificationResult(
        data = data,
        required = required,
        status = status,
        code = (code as? JsonPrimitive)?.intOrNull ?: 0,
        message = error?.toErrorDetails(json)?.message,
        success = success,
        verificationData = verificationData?.let {
            // Only the verification id is kept from the verification data.
            VerificationData(it.verificationId)
        },
        error = error?.toResultError(json)
    )
}

/**
 * The error comes as an object with a code and a message, or as a plain message.
 */
private fun JsonElement.toErrorDetails(json: Json): ResultErrorResponse? = when (this) {
    is JsonObject -> json.decodeFromJsonElement<ResultErrorResponse>(this)
    is JsonPrimitive -> ResultErrorResponse(message = content)
    else -> null
}

/**
 * Also handles a plain-string error. It then uses whatever code ResultErrorResponse holds when
 * built from a message alone.
 */
private fun JsonElement.toResultError(json: Json): VerificationError? =
    toErrorDetails(json)?.let { VerificationError(MediaVerificationError.fromKey(it.code), message = it.message) }

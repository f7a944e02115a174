package app.mapper

import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import com.bravirex.sdk_components.common.models.clean.verification.VerificationData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationResultResponse
import kotlinx.serialization.json.Json

/**
 * Returns null when there is no code. Otherwise the code value is looked up through
 * MediaVerificationError.fromCode, and the given details are attached.
 */
fun VerificationErrorResponse.toVerificationError(
    details: ErrorDetails? = null
): VerificationError? = code?.let { codeResponse ->
    MediaVerificationError.fromCode(codeResponse.value).let{ error ->
        VerificationError(
            code = error,
            errorDetails = details,
        )
    }
}

/**
 * A missing code becomes 0. The message and the error are both derived from the same error
 * response.
 */
fun VerificationResultResponse.toVerificationResult(json: Json): VerificationResult {
    return VerificationResult(
        status = status,
        code = code ?: 0,
        message = error?.toErrorDetails(json)?.message,
        success = success,
        verificationData = verificationData?.let {
            // Only the verification id is kept from the response data.
            VerificationData(it.verificationId)
        },
        error = error?.toResultError(json)
    )
}

/*
 * Produces String-typed VerificationResults for text values. mapInput flags an Input without a
 * value, and mapErrorResponse passes a server error body to toVerificationError for conversion.
 */
package app.verification.mapping.text

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

internal class TextValueMapper : ResultMapper<String>() {
    /**
     * Presence is the only test. A null value gives an OTHER error, any non-null value gives a
     * null error, and the status is not consulted.
     */
    override fun mapInput(input: Input): VerificationResult<String> {
        return VerificationResult(
            error = if (input.value == null)
                VerificationError(MediaVerificationError.OTHER)
            else
                null
        )
    }

    override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<String> {
        return VerificationResult(
            error = verificationErrorResponse.toVerificationError()
        )
    }
}

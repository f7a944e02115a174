/*
 * Turns an Input or a server error body into a VerificationResult typed for String. mapInput only
 * checks whether the input has a value, and mapErrorResponse hands the error body to
 * toVerificationError.
 */
package app.verification.mapping.document

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

internal class DocStringMapper : ResultMapper<String>() {

    /**
     * A null value gives an OTHER error. Any non-null value gives a result whose error is null. No
     * data argument is passed, so the data slot keeps VerificationResult's default.
     */
    override fun mapInput(input: Input): VerificationResult<String> {
        return VerificationResult(
            error = if (input.value == null)
                VerificationError(MediaVerificationError.OTHER)
            else
                null
        )
    }

    /**
     * The error is built entirely from the response body, and nothing from it is placed in the
     * data slot.
     */
    override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<String> {
        return VerificationResult(
            error = verificationErrorResponse.toVerificationError()
        )
    }
}

/*
 * Maps value verification into String-typed VerificationResults. It reports an OTHER error when
 * the Input lacks a value and converts server error bodies through toVerificationError.
 */
package app.verification.mapping.value

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

internal class ValueMapper : ResultMapper<String>() {

    /**
     * No data argument is passed, so the data slot keeps VerificationResult's default. Only a null
     * input.value sets an OTHER error, and success is signalled by a null error.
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

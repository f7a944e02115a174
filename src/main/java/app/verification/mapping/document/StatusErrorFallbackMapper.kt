/*
 * Decides success from an Input's status code and converts server error bodies with
 * toVerificationError. Both methods fill only the error slot of a result typed Any.
 */
package app.verification.mapping.document

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

internal class StatusErrorFallbackMapper : ResultMapper<Any>() {

    /**
     * Only a status code of exactly 200 counts as success. A null status or null code fails the
     * comparison, so a 404 and a missing status both give an OTHER error.
     */
    override fun mapInput(input: Input): VerificationResult<Any> {
        return VerificationResult(
            error = if (input.status?.code == 200)
                null
            else
                VerificationError(MediaVerificationError.OTHER)
        )
    }

    override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<Any> {
        return VerificationResult(
            error = verificationErrorResponse.toVerificationError()
        )
    }
}

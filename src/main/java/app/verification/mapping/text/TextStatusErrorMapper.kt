/*
 * Maps text verification outcomes into results typed Any using only the status. An Input succeeds
 * on status code 200, and a server error body becomes a VerificationError through
 * toVerificationError.
 */
package app.verification.mapping.text

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

internal class TextStatusErrorMapper : ResultMapper<Any>() {
    /**
     * The nullable code is compared to 200, so a null status, a null code and any other code such
     * as 400 all produce an OTHER error.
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

/*
 * Checks an Input's status code for success and turns server error bodies into VerificationErrors.
 * It produces results typed Any that carry either an error or none.
 */
package app.verification.mapping.document

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

internal class StatusErrorMapper : ResultMapper<Any>() {

    /**
     * The ?. call makes a missing status compare unequal to 200. That case is handled like any
     * failing code, such as 500, and reported as OTHER.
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

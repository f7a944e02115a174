package app.mapper

import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

/**
 * Turns what the socket reports for one step into its result: the step's input once it is
 * processed, or the error the socket sent for it.
 */
abstract class ResultMapper<T> {

    abstract fun mapInput(input: Input): VerificationResult<T>

    abstract fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<T>
}

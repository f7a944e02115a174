/*
 * Reports restriction checks as VerificationResults typed Any and attaches RestrictionErrorDetails
 * to each failure. mapInput judges the Input by its status code. mapErrorResponse reads the
 * restricted flag and the nested detail code from a server error body. Missing flags and codes
 * fall back to false and 0.
 */
package app.verification.mapping.restriction

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorDetailsResponse
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorCodeResponse
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

internal class RestrictionErrorMapper : ResultMapper<Any>() {

    override fun mapInput(input: Input): VerificationResult<Any> {
        // Any status other than 200, including a null status, gives a CONNECTION_DATA_VPN_DETECTED
        // error. For example, status 403 with restricted true and no detail yields isRestricted
        // true and errorCode 0.
        return VerificationResult(
            error = if (input.status?.code == 200)
                null
            else
                VerificationError(
                    type = MediaVerificationError.CONNECTION_DATA_VPN_DETECTED,
                    data = ErrorDetails.RestrictionErrorDetails(
                        isRestricted = input.error?.restricted ?: false,
                        errorCode = input.error?.detail?.code ?: 0
                    )
                )
        )
    }

    /**
     * The detail code sits two levels down, under code and then details, and either level may be
     * null. If code is null, errorCode becomes 0 while restricted is still read from the top
     * level.
     */
    override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<Any> {
        val code: VerificationErrorCodeResponse? = verificationErrorResponse.code
        val details: VerificationErrorDetailsResponse? = code?.details

        return VerificationResult(
            error = verificationErrorResponse.toVerificationError(
                data = ErrorDetails.RestrictionErrorDetails(
                    isRestricted = verificationErrorResponse.restricted ?: false,
                    errorCode = details?.code ?: 0
                )
            )
        )
    }
}

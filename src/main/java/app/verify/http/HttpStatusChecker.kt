/*
 * Judges an input only by its HTTP status code and turns server error bodies into verification
 * errors. The results of both methods leave the value field null.
 */
package app.verify.http

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

/**
 * Checks if the input's HTTP status is OK
 */
class HttpStatusChecker : ResultMapper<Any>() {

	override fun mapInput(input: Input): VerificationResult<Any> {
		// Only exactly 200 passes. A missing status makes the safe call yield null, so it fails
		// the same way 201 or 404 does.
		val isVerified = input.status?.code == 200
		return VerificationResult(
			null,
			if (isVerified) null else VerificationError(MediaVerificationError.OTHER)
		)
	}

	/**
	 * Error bodies skip the status check and are converted by toVerificationError.
	 */
	override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<Any> =
		VerificationResult(null, verificationErrorResponse.toVerificationError())

}

/*
 * Judges an input by its HTTP status code. Server error bodies are mapped with extra voice
 * liveness details pulled from the same response, so a voice error carries more than the plain
 * converted error.
 */
package app.verify.statuscheck

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import app.mapper.toVoiceLivenessErrorDetails
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

class StatusCodeVerifier : ResultMapper<Any>() {
	override fun mapInput(input: Input): VerificationResult<Any> {
		// Only 200 counts as verified. A null status, and any other code such as 201, maps to the
		// OTHER error.
		val isVerified = input.status?.code == 200
		// The value slot is always null, so callers learn the outcome only from whether the error
		// is present.
		return VerificationResult(
			null,
			if (isVerified) null else VerificationError(MediaVerificationError.OTHER)
		)
	}

	/**
	 * Error responses keep their own converted error, with the new digits a voice error brings.
	 */
	override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<Any> =
		VerificationResult(null, verificationErrorResponse.toVerificationError(verificationErrorResponse.toVoiceLivenessErrorDetails()))
}

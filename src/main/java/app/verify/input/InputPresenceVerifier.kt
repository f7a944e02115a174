/*
 * Judges an input only by whether its data is present, returning String-typed results whose value
 * is never set. Server error bodies become verification errors.
 */
package app.verify.input

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

class InputPresenceVerifier : ResultMapper<String>() {
	override fun mapInput(input: Input): VerificationResult<String> {
		// The content is not inspected: any non-null data passes, and only null data yields the
		// OTHER error.
		val isVerified = input.data != null
		return VerificationResult(
			null,
			if (isVerified) null else VerificationError(MediaVerificationError.OTHER)
		)
	}

	/**
	 * Error responses bypass the data check and are converted directly by toVerificationError.
	 */
	override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<String> =
		VerificationResult(null, verificationErrorResponse.toVerificationError())
}

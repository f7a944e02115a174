/*
 * Passes an input when it carries any data and fails it with OTHER otherwise. Error responses
 * become verification errors, and the result value stays null in both paths.
 */
package app.verify.presence

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

class InputPresenceChecker : ResultMapper<Any>() {
	override fun mapInput(input: Input): VerificationResult<Any> {
		// Only null matters here. Any value, whatever its type or content, counts as present.
		val isVerified = input.data != null
		return VerificationResult(
			null,
			if (isVerified) null else VerificationError(MediaVerificationError.OTHER)
		)
	}

	/**
	 * No data check is applied; the response's own error is converted and returned.
	 */
	override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<Any> =
		VerificationResult(null, verificationErrorResponse.toVerificationError())
}

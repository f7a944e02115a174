package app.verify.location

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

class LocationVerificationHandler : ResultMapper<String>() {
	/**
	 * A processed location input without an error passes; an input error is reported under its
	 * own key, with the server's message.
	 */
	override fun mapInput(input: Input): VerificationResult<String> = VerificationResult(
		error = input.error?.let { VerificationError(MediaVerificationError.fromKey(it.code), message = it.message) }
	)

	override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<String> =
		VerificationResult(error = verificationErrorResponse.toVerificationError())
}

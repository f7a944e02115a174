/*
 * Maps upload outcomes into VerificationResults typed for DocUploadResponse. mapInput flags a
 * missing input value. mapErrorResponse converts the error body and keeps any payload it carries
 * next to the error, so callers can read both.
 */
package app.verification.mapping.document

import app.mapper.ResultMapper
import app.mapper.toVerificationError
import com.bravirex.sdk_components.common.models.api.response.error.VerificationErrorResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse

internal class DocUploadMapper : ResultMapper<DocUploadResponse>() {

    /**
     * A null input value gives an OTHER error. Otherwise the error slot stays null. The status is
     * not consulted.
     */
    override fun mapInput(input: Input): VerificationResult<DocUploadResponse> {
        return VerificationResult(
            error = if (input.value == null)
                VerificationError(MediaVerificationError.OTHER)
            else
                null
        )
    }

    override fun mapErrorResponse(verificationErrorResponse: VerificationErrorResponse): VerificationResult<DocUploadResponse> {
        val error = verificationErrorResponse.toVerificationError()

        val data = verificationErrorResponse.data

        // When the error body carries data, the result holds that data and the error together.
        // Otherwise only the error is set.
        return if (data != null)
            VerificationResult(data, error)
        else
            VerificationResult(error = error)
    }
}

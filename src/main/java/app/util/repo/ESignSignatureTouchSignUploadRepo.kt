package app.util.repo

import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

/**
 * Uploads the image of a touch signature for a verification and returns the step's result.
 */
interface ESignSignatureTouchSignUploadRepo {

    suspend fun upload(id: String, image: String): VerificationResult<*>
}

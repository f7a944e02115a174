package app.util.repo

import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

/**
 * Uploads the image of a touch signature, stored at image, for the verification id.
 */
interface ESignSignatureTouchSignUploadRepo {

    suspend fun upload(id: String, image: String): VerificationResult<*>
}

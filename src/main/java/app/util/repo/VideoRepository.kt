package app.util.repo

import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

/**
 * Uploads a video file for a verification and returns the step's verification result.
 */
interface VideoRepository {

    suspend fun upload(sessionId: String, path: String): VerificationResult<*>

    /** Uploads the video file at path. */
    suspend fun uploadVideo(sessionId: String, path: String): VerificationResult<*> =
        upload(sessionId, path)
}

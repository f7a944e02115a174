package app.util.repo

import android.util.Base64
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import java.io.File

/**
 * Uploads a video, base64-encoded, for a verification and returns the step's verification result.
 */
interface VideoRepository {

    suspend fun upload(extractedBytesBase64String: String, sessionId: String): VerificationResult<*>

    /** Reads the video file at path whole and uploads it. */
    suspend fun uploadVideo(sessionId: String, path: String): VerificationResult<*> =
        upload(Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP), sessionId)
}

package app.feature.email.domain.repo

import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

/**
 * The email step's calls; each returns the step's verification result.
 */
interface EmailVerificationRepository {

    /** Sends the address; a result without error carries it as data. */
    suspend fun submitEmail(sessionId: String, email: String): VerificationResult<String>

    suspend fun skipEmail(sessionId: String): VerificationResult<*>
}

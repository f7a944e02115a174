/*
 * Uploads a liveness video for a session as a VideoRepository implementation. It routes the
 * LivenessUploadApi call through NetManager.processVerification tagged LIVENESS, maps the result
 * with a StatusCodeVerifier, and sets a 120_000L timeout.
 */
package com.bravirex.sdk_components.feature_data.video_liveness.data.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import app.util.repo.VideoRepository
import app.upload.liveness.LivenessUploadApi
import app.verify.statuscheck.StatusCodeVerifier

internal class VideoLivenessRepo(
    private val netManager: NetManager,
    private val videoLivenessUploadApi: LivenessUploadApi,
) : VideoRepository {

    /**
     * The upload is wrapped in action, so it runs only when processVerification invokes it, not
     * when upload is entered.
     */
    override suspend fun upload(sessionId: String, path: String): VerificationResult<Any> {
        return netManager.processVerification(
            type = VerificationType.LIVENESS,
            mapper = StatusCodeVerifier(),
            timeoutMillis = 120_000L,
            action = { videoLivenessUploadApi.uploadLiveness(sessionId, path) },
        )
    }

    companion object
}

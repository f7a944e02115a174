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
     * The upload is wrapped in block, so it runs only when processVerification invokes it, not
     * when upload is entered.
     */
    override suspend fun upload(extractedBytesBase64String: String, sessionId: String): VerificationResult {
        return netManager.processVerification(
            verificationType = VerificationType.LIVENESS,
            checker = StatusCodeVerifier(),
            timeout = 120_000L,
            block = { videoLivenessUploadApi.uploadLiveness(extractedBytesBase64String, sessionId) },
        )
    }

    companion object
}

package com.bravirex.sdk_components.feature_data.videokyc.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import app.util.repo.VideoRepository
import sdk.core.base.features.videokyc.api.SessionApi
import app.verify.http.HttpStatusChecker

internal class VideoKYCRepo(
    private val netManager: NetManager,
    private val videoLivenessUploadApi: SessionApi,
) : VideoRepository {

    override suspend fun upload(extractedBytesBase64String: String, sessionId: String): VerificationResult {
        // Tagged VIDEO_AGREEMENT, though the bytes go through SessionApi.uploadVideo and are
        // checked by HttpStatusChecker.
        return netManager.processVerification(
            verificationType = VerificationType.VIDEO_AGREEMENT,
            checker = HttpStatusChecker(),
            timeout = 180_000L,
            block = { videoLivenessUploadApi.uploadVideo(extractedBytesBase64String, sessionId) },
        )
    }

    companion object
}

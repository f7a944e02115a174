/*
 * Uploads a video-agreement recording for a session as a VideoRepository implementation. It calls
 * SessionApi.uploadVideo inside NetManager.processVerification tagged VIDEO_AGREEMENT, with the
 * result mapped by an HttpStatusChecker.
 */
package com.bravirex.sdk_components.feature_data.videokyc.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import app.util.repo.VideoRepository
import sdk.shared.core.feature.session.remote.SessionApi
import app.verify.http.HttpStatusChecker

internal class VideoKYCRepo(
    private val netManager: NetManager,
    private val videoLivenessUploadApi: SessionApi,
) : VideoRepository {

    override suspend fun upload(sessionId: String, path: String): VerificationResult<Any> {
        return netManager.processVerification(
            type = VerificationType.VIDEO_AGREEMENT,
            mapper = HttpStatusChecker(),
            timeoutMillis = 180_000L,
            action = { videoLivenessUploadApi.uploadVideo(sessionId, path) },
        )
    }

    companion object
}

/*
 * Uploads a voice-liveness recording for a session through the VideoRepository contract. It calls
 * ProfileApi.uploadVoice inside NetManager.processVerification with a StatusCodeVerifier mapper
 * and a 120_000L timeout, the same mapper and timeout as the liveness video upload.
 */
package com.bravirex.sdk_components.feature_data.voice_liveness.data.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import app.util.repo.VideoRepository
import sdk.shared.core.feature.profile.data.remote.ProfileApi
import app.verify.statuscheck.StatusCodeVerifier

internal class VoiceLivenessRepo(
    private val netManager: NetManager,
    private val voiceLivenessUploadApi: ProfileApi,
) : VideoRepository {

    /**
     * Tagged VOICE_LIVENESS. The sessionId and path are passed unchanged to uploadVoice.
     */
    override suspend fun upload(sessionId: String, path: String): VerificationResult<Any> {
        return netManager.processVerification(
            type = VerificationType.VOICE_LIVENESS,
            mapper = StatusCodeVerifier(),
            timeoutMillis = 120_000L,
            action = { voiceLivenessUploadApi.uploadVoice(sessionId, path) },
        )
    }

    companion object
}

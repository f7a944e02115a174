package com.bravirex.sdk_components.feature_data.voice_liveness.data.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import app.util.repo.VideoRepository
import sdk.core.base.features.voiceliveness.data.api.ProfileApi
import sdk.core.base.features.voiceliveness.data.checker.VoiceLivenessUploadRequest

internal class VoiceLivenessRepo(
    private val netManager: NetManager,
    private val voiceLivenessUploadApi: ProfileApi,
) : VideoRepository {

    /**
     * Tagged VOICE_LIVENESS. The base64 payload and sessionId are passed unchanged to uploadVoice.
     */
    override suspend fun upload(extractedBytesBase64String: String, sessionId: String): VerificationResult {
        return netManager.processVerification(
            verificationType = VerificationType.VOICE_LIVENESS,
            checker = VoiceLivenessUploadRequest(),
            timeout = 120_000L,
            block = { voiceLivenessUploadApi.uploadVoice(extractedBytesBase64String, sessionId) },
        )
    }

    companion object
}

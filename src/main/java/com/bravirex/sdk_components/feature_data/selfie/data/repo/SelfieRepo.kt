package com.bravirex.sdk_components.feature_data.selfie.data.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import app.upload.selfie.SelfieUploadApi
import app.verify.presence.InputPresenceChecker

/**
 * Not a VideoRepository; results are tagged VerificationType.SELFIE.
 */
class SelfieRepo(
    private val netManager: NetManager,
    private val selfieUploadApi: SelfieUploadApi,
) {
    /**
     * No timeout argument is passed, so processVerification's default applies. A fresh
     * InputPresenceChecker is built on each call.
     */
    suspend fun upload(extractedBytesBase64String: String, sessionId: String): VerificationResult {
        return netManager.processVerification(
            verificationType = VerificationType.SELFIE,
            checker = InputPresenceChecker(),
            block = { selfieUploadApi.uploadSelfie(extractedBytesBase64String, sessionId) },
        )
    }
}

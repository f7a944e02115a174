/*
 * Uploads a selfie for a session as a SELFIE verification. The upload call is handed to
 * NetManager.processVerification as a lambda, and its result is mapped by an InputPresenceChecker.
 */
package com.bravirex.sdk_components.feature_data.selfie.data.repo

import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import app.upload.selfie.SelfieUploadApi
import app.verify.presence.InputPresenceChecker

internal class SelfieRepo(
    private val netManager: NetManager,
    private val selfieUploadApi: SelfieUploadApi,
) {
    suspend fun upload(sessionId: String, path: String): VerificationResult<Any> {
        // No timeoutMillis is passed, so processVerification's own default applies. The liveness,
        // voice and KYC uploads each set their own value.
        return netManager.processVerification(
            type = VerificationType.SELFIE,
            mapper = InputPresenceChecker(),
            action = { selfieUploadApi.uploadSelfie(sessionId, path) },
        )
    }
}

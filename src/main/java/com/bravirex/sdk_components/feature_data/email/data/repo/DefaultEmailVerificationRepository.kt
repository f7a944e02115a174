package com.bravirex.sdk_components.feature_data.email.data.repo

import app.feature.email.domain.repo.EmailVerificationRepository
import app.verification.mapping.text.TextStatusErrorMapper
import app.verify.input.InputPresenceVerifier
import com.bravirex.sdk_components.common.api.SkipApi
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.email.data.remote.EmailProcessApi

internal class DefaultEmailVerificationRepository(
    private val netManager: NetManager,
    private val emailProcessApi: EmailProcessApi,
    private val skipApi: SkipApi
) : EmailVerificationRepository {

    /**
     * The mapper sets no data, so the copy attaches the submitted address for callers.
     */
    override suspend fun submitEmail(sessionId: String, email: String): VerificationResult<String> =
        netManager.processVerification(VerificationType.EMAIL_VERIFICATION, InputPresenceVerifier()) {
            emailProcessApi.submitEmail(sessionId, email)
        }.copy(data = email)

    /**
     * A skip error is matched by its key, as the skip request names no document.
     */
    override suspend fun skipEmail(sessionId: String): VerificationResult<Any> =
        netManager.processVerification(VerificationType.EMAIL_VERIFICATION, TextStatusErrorMapper(), null, true) {
            skipApi.skip(sessionId, VerificationType.EMAIL_VERIFICATION.stepId())
        }
}

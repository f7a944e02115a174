/*
 * Sends the two email step requests, code submission and code check, through the NetManager from
 * the supplied RequestKit. Each call passes the same TIMEOUT, the EMAIL_VERIFICATION type,
 * requestManager.baseRequest as the sender, a request built with the current accessData, and the
 * mapper that interprets the response. The suspend functions return the mapped
 * StepVerificationResult to the caller.
 */
package com.obtafen.mati_sdk.ui.email

import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.network.NetManager
import com.obtafen.mati_sdk.server.AccessData
import com.obtafen.mati_sdk.server.RequestKit
import com.obtafen.mati_sdk.server.RequestManager
import com.obtafen.mati_sdk.server.request.EmailSubmissionRequest
import com.obtafen.mati_sdk.server.request.EmailVerificationRequest
import com.obtafen.mati_sdk.server.verification.StepVerificationResult

class EmailVerificationRepository(private val requestKit: RequestKit) {

    suspend fun submitEmail(email: String): StepVerificationResult<String> {
        // The submission mapper sets only the error, so copy puts the submitted email into data,
        // even when the result holds an error.
        return netManager.processVerification(
                TIMEOUT,
                VerificationType.EMAIL_VERIFICATION,
                requestManager::baseRequest,
                EmailSubmissionRequest(accessData, email),
                EmailSubmissionMapper()
        ).copy(data = email)
    }

    suspend fun verifyEmail(email: String, code: String): StepVerificationResult<Any?> {
        return netManager.processVerification(
                TIMEOUT,
                VerificationType.EMAIL_VERIFICATION,
                requestManager::baseRequest,
                EmailVerificationRequest(accessData, email, code),
                EmailVerificationMapper()
        )
    }

    companion object {
        private const val TIMEOUT = 15000L
    }

    /**
     * These getters read from requestKit on every access instead of caching, so each request uses
     * whatever the kit holds at that moment.
     */
    private val requestManager: RequestManager get() = requestKit.requestManager
    private val accessData: AccessData get() = requestKit.accessData
    private val netManager: NetManager get() = requestKit.netManager

}

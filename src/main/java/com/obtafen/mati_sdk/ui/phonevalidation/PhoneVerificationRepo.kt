/*
 * Submits a phone number, its country and a code to the server as one phone-verification step,
 * using the network, request and access objects held by RequestKit, and parses the reply with
 * PhoneVerificationMapper.
 */
package com.obtafen.mati_sdk.ui.phonevalidation

import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.VerificationType
import com.obtafen.mati_sdk.server.RequestKit
import com.obtafen.mati_sdk.server.request.SmsUploadRequest
import com.obtafen.mati_sdk.server.verification.StepVerificationResult

class PhoneVerificationRepo(private val requestKit: RequestKit) {
    /**
     * These getters read RequestKit on each access instead of keeping a copy.
     */
    private val requestManager get() = requestKit.requestManager
    private val accessData get() = requestKit.accessData
    private val netManager get() = requestKit.netManager

    /**
     * Returns the mapped step result. Server errors arrive in its error field rather than as
     * exceptions from this method.
     */
    suspend fun verifyPhoneNumber(phoneDigits: String, country: Country, code: String): StepVerificationResult<Any> {
        return netManager.processVerification(
            timeout = TIMEOUT,
            verificationType = VerificationType.PHONE_VERIFICATION,
            baseRequest = requestManager::baseRequest,
            data = SmsUploadRequest(accessData, phoneDigits, country, code),
            mapper = PhoneVerificationMapper()
        )
    }

    companion object {
        /**
         * Passed as the timeout for every phone-verification request.
         */
        private const val TIMEOUT = 15_000L
    }
}

/*
 * Wraps the phone verification network calls (sending an SMS code, checking the code, and skipping
 * the step), each run through NetManager.processVerification with the PHONE_VERIFICATION type and
 * a new HttpStatusVerifier. Separately, it keeps a selected country that callers set with
 * setCountry and observe through countryFlow. sendSms and verifyPhoneNumber take their own country
 * argument and do not read that flow.
 */
package com.bravirex.sdk_components.feature_data.phonevalidation.data.repo

import app.verify.status.HttpStatusVerifier
import com.bravirex.sdk_components.common.api.SkipApi
import com.bravirex.sdk_components.common.managers.network.NetManager
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.PhoneInputApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class PhoneVerificationRepo(
    private val netManager: NetManager,
    private val phoneInputApi: PhoneInputApi,
    private val skipApi: SkipApi
) {
    /**
     * Dialling code plus unfiltered input of the latest SMS submission; empty until the first
     * sendSms block runs.
     */
    private var lastInput = ""
    /**
     * Readable from outside but changed only by updateInputState; for example, two identical
     * submissions give 2, and a different number then gives 1.
     */
    var repeatCount = 0
        private set

    // Counts how many times in a row the same country and number were submitted.
    private fun updateInputState(country: Country, input: String) {
        // Built from the input as typed, so "555 12" and "55512" count as different numbers.
        val inputState = country.diallingCode + input

        if (lastInput.isEmpty()) {
            lastInput = inputState
            repeatCount++
        } else if (inputState == lastInput) {
            repeatCount++
        } else {
            // A changed country or number restarts the count at 1, as does the very first submission.
            repeatCount = 1
            lastInput = inputState
        }
    }

    /**
     * Stays null until setCountry is first called.
     */
    private val countryMutableFlow: MutableStateFlow<Country?> = MutableStateFlow(null)
    val countryFlow = countryMutableFlow.asStateFlow()

    suspend fun sendSms(input: String, country: Country, verificationId: String): VerificationResult<Any> =
        netManager.processVerification(VerificationType.PHONE_VERIFICATION, HttpStatusVerifier()) {
            // Only digits reach the API, for example "(555) 123-45" becomes "55512345".
            val cleanedInput = input.filter { it.isDigit() }
            // Runs before the request, so a request that then fails is still counted.
            updateInputState(country, input)
            phoneInputApi.sendSms(verificationId, cleanedInput, country)
        }

    fun setCountry(givenCountry: Country) {
        countryMutableFlow.value = givenCountry
    }

    suspend fun verifyPhoneNumber(
        verificationId: String,
        code: String,
        country: Country,
        phoneNumber: String
    ): VerificationResult<Any> =
        netManager.processVerification(VerificationType.PHONE_VERIFICATION, HttpStatusVerifier()) {
            phoneInputApi.processVerification(verificationId, phoneNumber, country, code)
        }

    suspend fun skip(input: String): VerificationResult<Any> =
        netManager.processVerification(VerificationType.PHONE_VERIFICATION, HttpStatusVerifier(), null, true) {
            // The step is identified by the PHONE_VERIFICATION stepId.
            skipApi.skip(input, VerificationType.PHONE_VERIFICATION.stepId())
        }
}

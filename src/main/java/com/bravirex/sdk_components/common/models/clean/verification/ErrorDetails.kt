package com.bravirex.sdk_components.common.models.clean.verification

sealed class ErrorDetails {

    /**
     * Extra detail for voice-liveness errors; text may be null.
     */
    data class VoiceLivenessErrorDetails(
        val text: String? = null,
    ) : ErrorDetails()

    /**
     * Extra detail for connection-data errors: whether the country is restricted, and the code of
     * the error's details, which counts the attempts left.
     */
    data class RestrictionErrorDetails(
        val isRestricted: Boolean,
        val errorCode: Int,
    ) : ErrorDetails() {
        val remainingAttempts: Int get() = errorCode
    }
}

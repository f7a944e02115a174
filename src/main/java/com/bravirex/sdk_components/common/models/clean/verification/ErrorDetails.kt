package com.bravirex.sdk_components.common.models.clean.verification

sealed class ErrorDetails {

    /**
     * Extra detail for voice-liveness errors; text may be null.
     */
    data class VoiceLivenessErrorDetails(
        val text: String? = null,
    ) : ErrorDetails()

    /**
     * Extra detail for connection-data errors: whether the country is restricted, and the code.
     */
    data class RestrictionErrorDetails(
        val isRestricted: Boolean,
        val errorCode: Int,
    ) : ErrorDetails()
}

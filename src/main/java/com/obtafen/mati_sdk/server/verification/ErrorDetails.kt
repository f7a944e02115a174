package com.obtafen.mati_sdk.server.verification

sealed class ErrorDetails {

    /**
     * Extra detail for voice-liveness errors; text may be null.
     */
    data class VoiceLivenessErrorDetails(
        val text: String? = null,
    ) : ErrorDetails()
}

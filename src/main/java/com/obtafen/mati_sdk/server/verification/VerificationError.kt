/*
 * Pairs a media verification error type with optional extra details.
 */
package com.obtafen.mati_sdk.server.verification

import com.obtafen.mati_sdk.models.MediaVerificationError

data class VerificationError(
    val type: MediaVerificationError,
    val details: ErrorDetails? = null
)

package com.obtafen.mati_sdk.server.verification

/**
 * Result of one step; either field may be null, and neither is enforced.
 */
data class StepVerificationResult<T>(
    val data: T? = null,
    val error: VerificationError?
)

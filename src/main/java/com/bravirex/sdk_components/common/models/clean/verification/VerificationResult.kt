package com.bravirex.sdk_components.common.models.clean.verification

/**
 * Result of one step; either field may be null, and neither is enforced. A result read from the
 * socket also carries its status, code, message and verification data.
 */
data class VerificationResult<T>(
    val data: T? = null,
    val error: VerificationError? = null,
    val status: String? = null,
    val code: Int = 0,
    val message: String? = null,
    val success: Boolean? = null,
    val verificationData: VerificationData? = null,
    val required: Boolean? = null
) {
    val response: T? get() = data
}

package com.bravirex.sdk_components.common.models.clean.verification

import com.bravirex.sdk_components.common.models.clean.MediaVerificationError

/**
 * An error of one step, with the details some errors carry and the server's message, if any.
 */
data class VerificationError(
    val type: MediaVerificationError,
    val data: ErrorDetails? = null,
    val message: String? = null
) {
    val mediaVerificationError: MediaVerificationError get() = type
    val verificationError: MediaVerificationError get() = type
    val mediaError: MediaVerificationError get() = type
    val code: MediaVerificationError get() = type
    val errorCode: MediaVerificationError get() = type
    val details: ErrorDetails? get() = data
}

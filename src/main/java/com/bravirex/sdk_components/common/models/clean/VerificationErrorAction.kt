/*
 * The two actions offered for a verification error: close or retry.
 */
package com.bravirex.sdk_components.common.models.clean

enum class VerificationErrorAction {
    CLOSE,
    RETRY
}

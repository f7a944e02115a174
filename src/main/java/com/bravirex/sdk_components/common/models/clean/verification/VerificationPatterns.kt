/*
 * The flow's consent flags, and two country flags that default to false.
 */
package com.bravirex.sdk_components.common.models.clean.verification

data class VerificationPatterns(
    val isConsentRequired: Boolean,
    val isConsentOptional: Boolean,
    val brazil: Boolean = false,
    val colombia: Boolean = false
)

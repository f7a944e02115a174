/*
 * Holds a name and a biometry type as private strings; the kotlinx.serialization plugin still
 * serializes private constructor properties.
 */
package com.bravirex.sdk_components.analytics.events.verification.models

import kotlinx.serialization.Serializable

@Serializable
class BiometricVerificationData(
    private val name: String,
    private val biometryType: String
)

/*
 * Serializable verification payload. requiredDocuments holds one string per requirement, while the
 * state and step stay as arbitrary JSON trees.
 */
package com.bravirex.sdk_components.analytics.events.verification

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class VerificationAnalyticsEventData(
    private val requiredDocuments: List<String>,
    private val verificationState: JsonElement,
    private val verificationStep: JsonElement,
    private val requiredDocumentsCount: Int,
    private val biometryType: String
)

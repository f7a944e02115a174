/*
 * Builds the "verification" analytics event. Each createPayload call converts the state to JSON
 * and flattens the nested document requirements with transformRequiredDocuments. The step, count
 * and biometry type pass through unchanged.
 */
package com.bravirex.sdk_components.analytics.events.verification

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

class VerificationAnalyticsEvent(
    private val verificationState: JsonEventPayload,
    private val verificationStep: JsonElement,
    private val requiredDocuments: List<List<String>>,
    private val requiredDocumentsCount: Int,
    private val biometryType: String
) :
    AnalyticsEvent<VerificationAnalyticsEventData>(
        name = "verification",
        serializer()
    ) {
    override fun createPayload(): VerificationAnalyticsEventData {
        val state = this.verificationState.toJsonElement()
        // For example, [["passport","id"],["selfie"]] becomes ["passport, id", "*selfie*"]; the
        // count is passed as given, not derived from this list.
        return VerificationAnalyticsEventData(
            transformRequiredDocuments(requiredDocuments),
            state,
            this.verificationStep,
            this.requiredDocumentsCount,
            this.biometryType
        )
    }
}

/*
 * Reports a biometric upload as the analytics event "biometryUpload", whose payload is one flat
 * JSON object holding the biometry type as given and the upload state's own JSON form.
 */
package com.bravirex.sdk_components.analytics.events.biometric

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class BiometricEvent(private val uploadState: JsonEventPayload, private val biometryType: String): AnalyticsEvent<JsonObject>("biometryUpload", JsonObject.serializer()) {

    /**
     * Each call builds a new object from the two constructor values.
     */
    override fun createPayload(): JsonObject = buildJsonObject {
        put("biometryType", biometryType)
        // The upload state goes under its own "uploadState" key in this same flat object.
        put("uploadState", uploadState.toJsonElement())
    }

}

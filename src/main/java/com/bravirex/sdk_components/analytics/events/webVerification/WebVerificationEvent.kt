package com.bravirex.sdk_components.analytics.events.webVerification

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Reported under the web step's name, with the id of the web step it happened in.
 */
class WebVerificationEvent(
    private val verificationType: String,
    private val uploadState: JsonEventPayload
) : AnalyticsEvent<JsonObject>("webVerification", JsonObject.serializer()) {

    override fun createPayload(): JsonObject = buildJsonObject {
        put("verificationType", verificationType)
        put("uploadState", uploadState.toJsonElement())
    }
}

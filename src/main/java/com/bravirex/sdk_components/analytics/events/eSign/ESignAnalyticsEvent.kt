package com.bravirex.sdk_components.analytics.events.eSign

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Reported under the e-signature step's name, with the number of documents to sign and, on a
 * failure, the error shown.
 */
class ESignAnalyticsEvent(
    private val event: JsonEventPayload,
    private val stepsToComplete: Int,
    private val error: String? = null
) : AnalyticsEvent<JsonObject>("electronicSignature", JsonObject.serializer()) {

    override fun createPayload(): JsonObject = buildJsonObject {
        put("uploadState", event.toJsonElement())
        put("stepsToComplete", stepsToComplete)
        error?.let { put("error", it) }
    }
}

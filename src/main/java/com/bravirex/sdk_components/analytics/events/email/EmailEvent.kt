package com.bravirex.sdk_components.analytics.events.email

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

/**
 * Reported under the email step's name; the state is all it carries.
 */
class EmailEvent(private val uploadState: JsonEventPayload) :
    AnalyticsEvent<JsonObject>("emailVerification", JsonObject.serializer()) {

    override fun createPayload(): JsonObject = buildJsonObject {
        put("uploadState", uploadState.toJsonElement())
    }
}

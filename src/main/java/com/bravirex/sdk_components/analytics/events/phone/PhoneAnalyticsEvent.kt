package com.bravirex.sdk_components.analytics.events.phone

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

/**
 * Reported under the phone step's name; the state is all it carries.
 */
class PhoneAnalyticsEvent(private val uploadState: JsonEventPayload) :
    AnalyticsEvent<JsonObject>("phoneVerification", JsonObject.serializer()) {

    override fun createPayload(): JsonObject = buildJsonObject {
        put("uploadState", uploadState.toJsonElement())
    }
}

package com.bravirex.sdk_components.analytics.events.verification.models

import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A web step in the verification event: the step's name and the address it loads.
 */
class WebVerificationEvent(private val url: String) : JsonEventPayload() {

    override fun toJsonElement(): JsonElement = buildJsonObject {
        put("name", "webVerification")
        put("url", url)
    }
}

/*
 * Upload state carried as a single string. Each subclass passes a fixed state, which encodes as a
 * bare JSON string.
 */
package com.bravirex.sdk_components.analytics.events.uploadState

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

abstract class PrimitiveUploadState(private val state: String) : JsonEventPayload() {

    override fun toJsonElement(): JsonElement =
        JsonPrimitive(state)
}

/*
 * Wraps a fixed state string, so the state field of a process event encodes as a bare JSON string
 * rather than as an object.
 */
package com.bravirex.sdk_components.analytics.events.process

import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

abstract class ProcessState(private val state: String) : JsonEventPayload() {

    override fun toJsonElement(): JsonElement =
        JsonPrimitive(state)
}

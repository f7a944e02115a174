/*
 * Base for upload states whose value is a structured object. Each subclass builds a serializable
 * payload, which is encoded with the serializer passed to the constructor.
 */
package com.bravirex.sdk_components.analytics.events.uploadState

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

abstract class ComplexUploadState<T>(
    private val serializer: KSerializer<T>
) : JsonEventPayload() {

    abstract fun createPayload(): T

    private val jsonBuilder = Json { isLenient = true; ignoreUnknownKeys = true }

    override fun toJsonElement(): JsonElement {
        // createPayload runs again on every call, so each encoding reflects the subclass's current
        // fields.
        return jsonBuilder.encodeToJsonElement(
            serializer = serializer,
            value = createPayload()
        )
    }
}

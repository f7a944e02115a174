/*
 * Payload body of the process event: the encoded state element, plus a string written under the
 * JSON key "details".
 */
package com.bravirex.sdk_components.analytics.events.process

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class ProcessStateAnalyticsEventData(
    private val state: JsonElement,
    @SerialName("details") private val biometryType: String
)

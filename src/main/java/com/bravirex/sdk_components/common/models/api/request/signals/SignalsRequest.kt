package com.bravirex.sdk_components.common.models.api.request.signals

import org.json.JSONObject

/**
 * An event for the stats socket: its name and its payload.
 */
data class SignalsRequest(val topic: String, val payload: JSONObject) {
    val name: String get() = topic
    val data: JSONObject get() = payload
}

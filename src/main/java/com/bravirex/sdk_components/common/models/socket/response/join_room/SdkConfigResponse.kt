/*
 * Decodes the SDK settings as a raw JSON object, null when absent.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class SdkConfigResponse(val values: JsonObject? = null)

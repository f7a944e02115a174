package com.bravirex.sdk_components.common.models.clean.sdk_config

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Settings the backend serves for the SDK, by key.
 */
data class SdkConfig(val values: JsonObject?) {
    val privacyPolicyUrl: String? get() = values?.get("privacyPolicyUrl")?.jsonPrimitive?.contentOrNull
}

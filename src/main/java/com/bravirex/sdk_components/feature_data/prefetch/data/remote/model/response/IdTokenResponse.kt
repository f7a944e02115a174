package com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payload of the id token: the client's id.
 */
@Serializable
data class IdTokenResponse(@SerialName("_id") val id: String? = null)

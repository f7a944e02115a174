/*
 * Serializable reply for a reuse lookup, with every field nullable and defaulting to null when it
 * is absent from the payload.
 */
package com.bravirex.sdk_components.common.models.socket.response.reusage

import com.bravirex.sdk_components.common.models.socket.response.join_room.InputResponse
import kotlinx.serialization.Serializable

@Serializable
data class ReusageDataResponse(
    val found: Boolean? = null,
    val inputs: List<InputResponse>? = null,
    val phoneNumber: List<String>? = null,
    val profileId: String? = null,
)

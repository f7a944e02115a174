package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One input as the socket sends it. status is the backend's code (100 in progress, 200 done),
 * group the index of an indexed step. error stays raw: it is an object, or a plain message.
 */
@Serializable
data class InputResponse(
    val id: String,
    val status: Int? = null,
    @SerialName("group") val number: Int? = null,
    val data: JsonElement? = null,
    val value: JsonElement? = null,
    val error: JsonElement? = null
)

@Serializable
data class InputErrorResponse(
    val code: String? = null,
    val message: String? = null,
    val required: Boolean? = null,
    val restricted: Boolean? = null,
    val detail: InputErrorDetailResponse? = null,
    val steps: List<String>? = null
)

@Serializable
data class InputErrorDetailResponse(val code: Int? = null)

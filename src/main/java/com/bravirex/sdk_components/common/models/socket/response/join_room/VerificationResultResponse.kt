package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The payload of verification.input.processed. error stays raw: it is an object with a code and a
 * message, or a plain message.
 */
@Serializable
data class VerificationResultResponse(
    val status: String? = null,
    // A number, or on an error the object VerificationErrorResponse reads from the same payload.
    val code: JsonElement? = null,
    val success: Boolean? = null,
    val required: Boolean? = null,
    val error: JsonElement? = null,
    val verificationData: VerificationDataResponse? = null,
    val data: ResultDataResponse? = null
)

@Serializable
data class VerificationDataResponse(val verificationId: String? = null)

@Serializable
data class ResultDataResponse(val id: String? = null)

@Serializable
data class ResultErrorResponse(val code: String? = null, val message: String? = null)

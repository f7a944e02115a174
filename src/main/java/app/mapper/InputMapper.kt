/*
 * Converts the socket's input list into the SDK's Input models, one for one and in the same order.
 * A JSON null in data or value becomes a Kotlin null. The error may come as an object, a string, a
 * JSON null or not at all, and only the first two yield an InputError; an array also gives none.
 * An error object that does not match InputErrorResponse makes decodeFromJsonElement throw, so the
 * whole list fails.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.input.InputErrorDetail
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.socket.response.join_room.InputErrorResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.InputResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Status codes map through InputStatus.fromCode. An error object is decoded as it is, and an error
 * given as a plain string becomes its message.
 */
fun List<InputResponse>.toInputs(json: Json): List<Input> = map { response ->
    Input(
        id = response.id,
        status = InputStatus.fromCode(response.status),
        number = response.number,
        data = response.data?.takeUnless { it is JsonNull },
        value = response.value?.takeUnless { it is JsonNull },
        error = when (val error = response.error) {
            is JsonObject -> json.decodeFromJsonElement<InputErrorResponse>(error).toInputError()
            is JsonPrimitive -> if (error is JsonNull) null else InputError(message = error.content)
            else -> null
        }
    )
}

/**
 * Fills what the response may leave out: a missing required flag counts as false and missing steps
 * as an empty list, restricted passes through as given, and a detail keeps only its code.
 */
private fun InputErrorResponse.toInputError() = InputError(
    code = code,
    message = message,
    required = required ?: false,
    restricted = restricted,
    detail = detail?.let { InputErrorDetail(it.code) },
    steps = steps.orEmpty()
)

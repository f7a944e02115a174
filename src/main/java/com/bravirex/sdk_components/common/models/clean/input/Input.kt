package com.bravirex.sdk_components.common.models.clean.input

import kotlinx.serialization.json.JsonElement

/**
 * One input of the verification as the backend reports it. number is the group of an indexed step
 * (documents), null otherwise.
 */
data class Input(
    val id: String,
    val status: InputStatus? = null,
    val number: Int? = null,
    val data: JsonElement? = null,
    val value: JsonElement? = null,
    val error: InputError? = null
)

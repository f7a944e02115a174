package com.bravirex.sdk_components.common.models.clean.input

/**
 * Why an input failed: the error key ([code]), the message, and for connection data whether the
 * input is required or restricted and the steps it blocks.
 */
data class InputError(
    val code: String? = null,
    val message: String? = null,
    val required: Boolean = false,
    val restricted: Boolean? = null,
    val detail: InputErrorDetail? = null,
    val steps: List<String> = emptyList()
)

data class InputErrorDetail(val code: Int?)

package com.bravirex.sdk_components.common.models.clean

/**
 * Extra value typed by the user for a document (the CPF number), sent as its own upload field.
 */
data class DocMetadata(val value: String?) {
    constructor(text: CharSequence?) : this(text?.toString())

    fun toMap(): Map<String, String> = value?.let { mapOf(KEY_CPF to it) }.orEmpty()

    companion object {
        const val KEY_CPF = "cpf"
    }
}

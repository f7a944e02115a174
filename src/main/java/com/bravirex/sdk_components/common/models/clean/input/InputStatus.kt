package com.bravirex.sdk_components.common.models.clean.input

/**
 * The backend's status code of an input; any code not listed is an error.
 */
enum class InputStatus(val code: Int) {

    SUCCESS(200),

    IN_PROGRESS(100),

    ERROR(0);

    val value: Int get() = code

    companion object {
        fun fromCode(code: Int?): InputStatus? =
            code?.let { values().firstOrNull { status -> status.code == it } ?: ERROR }
    }
}

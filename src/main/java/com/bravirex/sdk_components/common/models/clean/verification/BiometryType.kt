package com.bravirex.sdk_components.common.models.clean.verification

enum class BiometryType(
    val id: String
) {

    NONE("none"),
    SELFIE("selfie"),
    SELFIE_VIDEO("liveness"),
    VOICE_LIVENESS("voice+liveness");

    val label: String get() = id
    val stepName: String get() = id

    companion object {
        /**
         * Unknown ids fall back to NONE instead of throwing.
         */
        fun fromJson(id: String): BiometryType =
            values().firstOrNull { it.id == id } ?: NONE
    }
}

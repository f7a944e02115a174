package com.obtafen.mati_sdk.ui

enum class BiometryType(
    val id: String
) {

    NONE("none"),
    SELFIE("selfie"),
    SELFIE_VIDEO("liveness"),
    VOICE_LIVENESS("voice+liveness");

    companion object {
        /**
         * Unknown ids fall back to NONE instead of throwing.
         */
        fun fromJson(id: String): BiometryType =
            values().firstOrNull { it.id == id } ?: NONE
    }
}

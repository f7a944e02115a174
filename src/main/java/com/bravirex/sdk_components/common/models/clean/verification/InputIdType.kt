/*
 * Gives each upload step its input id, reusing VerificationType's ids, so a step and its upload
 * share one id.
 */
package com.bravirex.sdk_components.common.models.clean.verification

/**
 * Input ids a step uploads to.
 */
enum class InputIdType(val value: String) {
    DOCUMENT_PHOTO(VerificationType.DOCUMENT.id),
    CUSTOM_DOCUMENT_PHOTO(VerificationType.CUSTOM_DOCUMENT.id),
    SELFIE_PHOTO(VerificationType.SELFIE.id),
    SELFIE_VIDEO(VerificationType.LIVENESS.id),
    VOICE_VIDEO(VerificationType.VOICE_LIVENESS.id),
    /**
     * The only value with its own literal id.
     */
    BACK_DISABLED_WEB_CONFIG_ID("back-disabled-web-config")
}

package com.obtafen.mati_sdk.models

/**
 * Lookups by id must use these exact strings; they differ from the enum names.
 */
internal enum class VerificationType(val id: String) {
    DOCUMENT("document-photo"),
    SELFIE("selfie-photo"),
    LIVENESS("selfie-video"),
    VOICE_LIVENESS("voice-video"),
    PHONE_VERIFICATION("phone-number-with-confirmation-code"),
    EMAIL_VERIFICATION("email-address-with-confirmation-code")
}

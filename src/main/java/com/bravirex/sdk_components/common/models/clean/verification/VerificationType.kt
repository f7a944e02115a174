package com.bravirex.sdk_components.common.models.clean.verification

/**
 * Lookups by id must use these exact strings; they differ from the enum names. The id is the input
 * id of the step on the wire.
 */
enum class VerificationType(val id: String) {
    DOCUMENT("document-photo"),
    CUSTOM_DOCUMENT("custom-document-photo"),
    SELFIE("selfie-photo"),
    LIVENESS("selfie-video"),
    VOICE_LIVENESS("voice-video"),
    PHONE_VERIFICATION("phone-number-with-confirmation-code"),
    EMAIL_VERIFICATION("email-address-with-confirmation-code"),
    LOCATION("geolocation-data"),
    E_SIGN("electronic-signature"),
    CONNECTION_DATA("connection-data"),
    VIDEO_AGREEMENT("video-agreement"),
    ADDITIONAL_CONSENT("additional-consent");

    val key: String get() = id
    val value: String get() = id

    fun stepId() = id
    fun getPath() = id
    fun apiName() = id
}

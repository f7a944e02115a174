/*
 * Maps biometry step ids to enum constants and to the verification type checked for each upload;
 * label, stepName and value all just return the raw id.
 */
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
    val value: String get() = id

    /**
     * The verification type the step's upload is tracked and checked under.
     */
    val verificationType: VerificationType?
        get() = when (this) {
            SELFIE -> VerificationType.SELFIE
            SELFIE_VIDEO -> VerificationType.LIVENESS
            VOICE_LIVENESS -> VerificationType.VOICE_LIVENESS
            NONE -> null
        }

    companion object {
        /**
         * Matching is exact and case-sensitive, so an unknown id such as "Selfie" yields NONE
         * instead of throwing.
         */
        fun fromJson(id: String): BiometryType =
            values().firstOrNull { it.id == id } ?: NONE
    }
}

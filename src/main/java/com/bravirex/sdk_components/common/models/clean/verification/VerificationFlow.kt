package com.bravirex.sdk_components.common.models.clean.verification

import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData

/**
 * The flow the backend serves for a verification: its steps in order, and the settings the
 * screens read.
 */
data class VerificationFlow(
    val id: String,
    val type: String,
    val steps: List<VerificationStep>,
    val isEnabled: Boolean,
    val language: String?,
    val tagIds: List<String>,
    val region: String?,
    val ipValidation: IpValidation?,
    val patterns: VerificationPatterns,
    val appearance: AppearanceData,
    val supportedCountries: List<String> = emptyList(),
    val logoUrl: String? = null,
    @get:JvmName("galleryDisabled") val isGalleryDisabled: Boolean = false,
    /** The name of the business the user verifies for, shown in the credit check consent. */
    val businessName: String? = null
) {
    val countryCodes: List<String> get() = supportedCountries

    fun isGalleryDisabled() = isGalleryDisabled

    fun verificationSteps(): List<DocumentVerificationStep> = steps.filterIsInstance<DocumentVerificationStep>()
}

/**
 * The documents of each document step, in step order.
 */
val VerificationFlow.documentGroups: List<List<Document>>
    get() = verificationSteps().map { it.documents }

/**
 * The biometry the flow asks for, as the flow names it; "none" without a biometry step.
 */
val VerificationFlow.typeName: String
    get() = steps.filterIsInstance<BiometryUpload>().firstOrNull()?.biometryType?.id ?: BiometryType.NONE.id

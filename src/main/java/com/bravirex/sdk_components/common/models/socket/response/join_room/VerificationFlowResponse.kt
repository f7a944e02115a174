/*
 * Decodes the verification flow of the join payload. Nearly every field is optional and defaults
 * to null, so a missing key decodes without error. Only the ids of a custom step, a document to
 * sign and a video agreement are required. verificationSteps stays raw JSON, since it nests lists
 * of document ids.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The flow as the socket sends it. verificationSteps holds one list of document ids per document
 * step, e.g. [["national-id", "passport"], ["proof-of-residency"]].
 */
@Serializable
data class VerificationFlowResponse(
    val id: String? = null,
    val flowType: String? = null,
    val isEnabled: Boolean? = null,
    val language: String? = null,
    val tags: List<String>? = null,
    val region: String? = null,
    val ipValidation: IpValidationResponse? = null,
    val options: List<String>? = null,
    val verificationSteps: JsonElement? = null,
    val supportedCountries: List<String>? = null,
    val patterns: PatternsResponse? = null,
    val customStep: CustomStepResponse? = null,
    val electronicSignature: ElectronicSignatureResponse? = null,
    val videoAgreement: VideoAgreementData? = null,
    val style: StyleResponse? = null,
    val logoUrl: String? = null,
    val denyUploadsFromMobileGallery: Boolean? = null
)

/**
 * Tells which optional steps the flow has. Three keys differ from their property names:
 * biometrics, phone-ownership-validation and email-ownership-validation arrive under those names
 * and are kept as strings.
 */
@Serializable
data class PatternsResponse(
    val isCustomStepEnabled: Boolean? = null,
    @SerialName("biometrics") val biometry: String? = null,
    @SerialName("phone-ownership-validation") val sms: String? = null,
    @SerialName("email-ownership-validation") val email: String? = null,
    val hasElectronicSignature: Boolean? = null,
    val isConsentRequired: Boolean? = null,
    val isConsentOptional: Boolean? = null,
    val brazil: Boolean? = null,
    val colombia: Boolean? = null,
    val isVideoKyc: Boolean? = null
)

/**
 * Null lists mean no restriction, as IpValidation reads them.
 */
@Serializable
data class IpValidationResponse(
    val allowedCountries: List<String>? = null,
    val allowedRegions: List<String>? = null
)

/**
 * The flow's web step. permission arrives as a plain string, such as a name Permission.fromName
 * matches while ignoring case.
 */
@Serializable
data class CustomStepResponse(
    val stepId: String,
    val configId: String? = null,
    val permission: String? = null,
    val url: String? = null,
    val imageUrl: String? = null,
    val translationId: String? = null
)

/**
 * The documents to sign; either field may be missing.
 */
@Serializable
data class ElectronicSignatureResponse(
    val documents: List<DocToSignResponse>? = null,
    val touchSignRequired: Boolean? = null
)

@Serializable
data class DocToSignResponse(val id: String, val url: String)

/**
 * Colors of the flow as "#rrggbb" strings.
 */
@Serializable
data class StyleResponse(
    val color: String? = null,
    val backgroundColor: String? = null,
    val textColor: String? = null
)

/**
 * The agreement of the video step; agreementId is required, and text is optional.
 */
@Serializable
data class VideoAgreementData(val agreementId: String, val text: String? = null)

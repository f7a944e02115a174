/*
 * Builds the clean VerificationFlow from the join-room response. toVerificationFlow fills defaults
 * for missing fields and hands the step list to buildVerificationSteps. That function appends
 * steps in a fixed order: custom step, one document step per group, biometry, SMS, email,
 * e-signature, consent, then video KYC. The order of the add calls is the order of the steps in
 * the list. Document groups are decoded from raw JSON with the Json instance that is passed in, so
 * a payload that does not match a list of lists of strings makes decodeFromJsonElement throw.
 */
package app.mapper

import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocToSign
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.InputIdType
import com.bravirex.sdk_components.common.models.clean.verification.IpValidation
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationPatterns
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.socket.response.join_room.ElectronicSignatureResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.IpValidationResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationFlowResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

fun VerificationFlowResponse.toVerificationFlow(
    json: Json,
    appearanceData: AppearanceData
): VerificationFlow {
    // Missing ids and flow types become "NONE", flags default to false and lists default to empty.
    // Language, region and logoUrl stay nullable. The patterns are rebuilt with each flag set to
    // false when the response has none.
    return VerificationFlow(
        id = id ?: "NONE",
        type = flowType ?: "NONE",
        steps = buildVerificationSteps(this, json),
        isEnabled = isEnabled ?: false,
        language = language,
        tagIds = tags ?: emptyList(),
        region = region,
        ipValidation = ipValidation?.toIpValidation(),
        patterns = VerificationPatterns(
            isConsentRequired = patterns?.isConsentRequired ?: false,
            isConsentOptional = patterns?.isConsentOptional ?: false,
            brazil = patterns?.brazil ?: false,
            colombia = patterns?.colombia ?: false
        ),
        appearance = appearanceData,
        supportedCountries = supportedCountries ?: emptyList(),
        logoUrl = logoUrl,
        isGalleryDisabled = denyUploadsFromMobileGallery ?: false
    )
}

/**
 * buildList keeps insertion order, so moving a block changes the order of the steps in the flow.
 */
private fun buildVerificationSteps(
    response: VerificationFlowResponse,
    json: Json
): List<VerificationStep> = buildList {
    // With null patterns, only document steps and a required email step are added, because null
    // differs from "none". The custom step, biometry, SMS, e-signature, consent and video KYC
    // steps are all skipped.
    val patterns = response.patterns
    val customStep = response.customStep

    // Custom Step
    if (patterns?.isCustomStepEnabled == true && customStep != null) {
        // Needs both the flag set to true and a non-null custom step payload; either one alone
        // adds nothing.
        add(CustomStepMapper.toCustomStep(customStep))
    }

    // Document Verification
    response.toDocumentPages(json).forEachIndexed { index, pages ->
        val isCustom = pages.all { it is CustomDoc }
        // Only groups made up entirely of CustomDoc count as custom, so a mixed group is a
        // standard document step. An empty group also counts as custom, because all() is true on
        // an empty list.
        val inputIdType = if (isCustom)
            InputIdType.CUSTOM_DOCUMENT_PHOTO
        else
            InputIdType.DOCUMENT_PHOTO
        // Elvis binds tighter than &&, so null options give false. Only standard document groups
        // can be skipped, and only when options holds that exact string.
        val hasSkip = inputIdType == InputIdType.DOCUMENT_PHOTO
                && response.options?.contains("can-skip-document-verification") ?: false
        // index is the group's position among the document groups, starting at 0.
        add(
            DocumentVerificationStep(
                pages = pages,
                index = index,
                canSkip = hasSkip,
                inputType = inputIdType.value
            )
        )
    }

    // Biometry
    when (patterns?.biometry) {
        "liveness" -> add(BiometryUpload(BiometryType.SELFIE_VIDEO, InputIdType.SELFIE_VIDEO.value))
        "voice+liveness" -> {
            // "voice+liveness" adds two steps, voice first and then selfie video. Biometry values
            // other than the three listed add no step, and the same holds for SMS values other
            // than its two.
            add(BiometryUpload(BiometryType.VOICE_LIVENESS, InputIdType.VOICE_VIDEO.value))
            add(BiometryUpload(BiometryType.SELFIE_VIDEO, InputIdType.SELFIE_VIDEO.value))
        }
        "selfie" -> add(BiometryUpload(BiometryType.SELFIE, InputIdType.SELFIE_PHOTO.value))
    }

    // SMS
    when (patterns?.sms) {
        "sms" -> add(SmsUpload(isOptional = false))
        "sms+optional" -> add(SmsUpload(isOptional = true))
    }

    // Email: added unless explicitly disabled
    if (patterns?.email != "none") {
        // Only the exact value "none" leaves email out. "optional" makes it optional, and any
        // other value, null included, makes it required. The retry settings are fixed at 5
        // attempts and 30000.
        add(
            EmailVerification(
                isOptional = patterns?.email == "optional",
                resendAttempts = 5,
                resendTimeout = 30000
            )
        )
    }

    // E-Signature
    if (patterns?.hasElectronicSignature == true) {
        // If the flag is set but the e-signature payload is null or has no documents, toESignStep
        // gives null and no step is added.
        response.electronicSignature
            ?.toESignStep()
            ?.let { add(it) }
    }

    // Consent
    val consentRequired = patterns?.isConsentRequired == true
    // Required takes precedence: when both flags are true, one step is added with
    // isConsentRequired true. The optional flag alone gives false.
    if (consentRequired || patterns?.isConsentOptional == true) {
        add(ConsentVerificationStep(isConsentRequired = consentRequired))
    }

    // Video KYC
    response.videoAgreement
        ?.takeIf { patterns?.isVideoKyc == true }
        ?.toVideoKycStep()
        ?.let { add(it) }
}

/**
 * The allowed countries and regions are passed by position, so their order must match
 * IpValidation's constructor.
 */
private fun IpValidationResponse.toIpValidation() = IpValidation(allowedCountries, allowedRegions)

/**
 * One list of documents per document step. Known ids become their document, any other id a
 * custom document, named by its id; the country is picked later.
 */
private fun VerificationFlowResponse.toDocumentPages(json: Json): List<List<Document>> =
    verificationSteps?.let { json.decodeFromJsonElement<List<List<String>>>(it) }.orEmpty()
        .map { group ->
            group.map { id ->
                when (id) {
                    "driving-license" -> DrivingLicense(null)
                    "national-id" -> NationalId(null)
                    "passport" -> Passport(null)
                    "proof-of-residency" -> ProofOfResidency()
                    else -> CustomDoc(id, name = id)
                }
            }
        }

/**
 * Without documents to sign there is no e-signature step.
 */
private fun ElectronicSignatureResponse.toESignStep(): ESignVerificationStep? =
    documents?.takeIf { it.isNotEmpty() }?.let { docs ->
        ESignVerificationStep(
            documents = docs.map { DocToSign(it.id, it.url) },
            touchSignRequired = touchSignRequired ?: false
        )
    }

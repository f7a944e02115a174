/*
 * Maps a verification step to what its start-screen row shows: a built-in drawable and string
 * resource, or, for web steps, an image URI and ready-made text. The create factory picks the case
 * with a when over the step's concrete type and, for biometry steps, also branches on the biometry
 * type. VerificationStepViewHolder tells the two kinds apart by checking whether imageURI and
 * translation are both null. A step of any type not listed makes create throw.
 */
package com.bravirex.sdk_components.feature.start_verification

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VideoKYCStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep

/**
 * Every field except the step is optional; create fills either image and description or imageURI
 * and translation, and leaves the other pair null.
 */
data class VerificationStepDescription(
    val verificationStep: VerificationStep,
    @DrawableRes val image: Int? = null,
    @StringRes val description: Int? = null,
    val imageURI: String? = null,
    val translation: String? = null
) {
    /**
     * Because the companion is named Factory, the method can be called as
     * VerificationStepDescription.create or as VerificationStepDescription.Factory.create.
     */
    companion object Factory {
        fun create(
            verificationStep: VerificationStep
        ): VerificationStepDescription {
            // The first branch whose type check matches wins, so order matters only if a step is
            // an instance of more than one listed type. The web step branch is the only one that
            // copies data from the step itself; every other branch uses fixed resource ids.
            return when (verificationStep) {
                is DocumentVerificationStep ->
                    VerificationStepDescription(
                        verificationStep = verificationStep,
                        image = DrawableIds.metamap_ic_document_icon,
                        description = StringResourceIds.metamap_label_upload_photos_proving_your_identity
                    )
                is BiometryUpload -> when (verificationStep.biometryType) {
                    // Selfie and selfie video get their own icons and texts.
                    BiometryType.SELFIE -> VerificationStepDescription(
                        verificationStep = verificationStep,
                        image = DrawableIds.metamap_ic_biometric_selfie,
                        description = StringResourceIds.metamap_label_take_a_selfie
                    )
                    // After selfie video, every remaining biometry type falls to the else branch,
                    // which shows the voice liveness icon and title.
                    BiometryType.SELFIE_VIDEO -> VerificationStepDescription(
                        verificationStep = verificationStep,
                        image = DrawableIds.metamap_ic_biometric_video,
                        description = StringResourceIds.metamap_label_record_a_short_selfie_video
                    )
                    else -> VerificationStepDescription(
                        verificationStep = verificationStep,
                        image = DrawableIds.metamap_ic_biometric_selfie_voice,
                        description = StringResourceIds.metamap_label_voiceliveness_title
                    )
                }
                is ESignVerificationStep -> VerificationStepDescription(
                    verificationStep = verificationStep,
                    image = DrawableIds.metamap_ic_esign,
                    description = StringResourceIds.metamap_label_signature_centerTitle
                )
                is SmsUpload -> VerificationStepDescription(
                    verificationStep = verificationStep,
                    image = DrawableIds.metamap_ic_phone,
                    description = StringResourceIds.metamap_label_sms_check_action
                )
                is EmailVerification -> VerificationStepDescription(
                    verificationStep = verificationStep,
                    image = DrawableIds.metamap_ic_email_verification_step,
                    description = StringResourceIds.metamap_label_email_validation_action
                )
                is WebVerificationStep -> VerificationStepDescription(
                    verificationStep = verificationStep,
                    imageURI = verificationStep.imageUri,
                    translation = verificationStep.translation
                )
                is LocationIntelligenceStep -> VerificationStepDescription(
                    verificationStep = verificationStep,
                    image = DrawableIds.metamap_ic_location_verification_step,
                    description = StringResourceIds.metamap_label_location_validation_action
                )
                is VideoKYCStep -> VerificationStepDescription(
                    verificationStep = verificationStep,
                    image = DrawableIds.metamap_ic_action_video_kyc_verification_step,
                    description = StringResourceIds.metamap_label_record_video
                )
                else -> {
                    // This branch produces no row for an unknown step type. Callers of create must
                    // catch the exception or pass only the listed types.
                    throw Exception("Unable to parse verification step")
                }
            }
        }
    }
}

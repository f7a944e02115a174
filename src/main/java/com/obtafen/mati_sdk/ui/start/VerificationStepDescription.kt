/*
 * Pairs a verification step with the drawable and string shown for it on the start screen. The
 * factory chooses that pair from the step's subtype and, for biometry steps, from the biometry
 * type.
 */
package com.obtafen.mati_sdk.ui.start

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.ui.BiometryType
import com.obtafen.mati_sdk.ui.BiometryUpload
import com.obtafen.mati_sdk.ui.DocumentUpload
import com.obtafen.mati_sdk.ui.EmailVerification
import com.obtafen.mati_sdk.ui.SmsUpload
import com.obtafen.mati_sdk.ui.VerificationStep

data class VerificationStepDescription(
    val verificationStep: VerificationStep,
    @DrawableRes val image: Int,
    @StringRes val description: Int
) {
    companion object {
        fun fromVerificationStep(verificationStep: VerificationStep): VerificationStepDescription {
            // Branches are matched by runtime type. Any other step class throws, so a flow that
            // contains one makes the adapter fail when it builds its list.
            return when (verificationStep) {
                is DocumentUpload -> VerificationStepDescription(
                    verificationStep,
                    R.drawable.ic_document_icon,
                    R.string.label_upload_photos_proving_your_identity
                )
                is BiometryUpload -> when (verificationStep.biometryType) {
                    // SELFIE and SELFIE_VIDEO share the biometric icon and differ only in their
                    // text. Every other biometry type falls through to the voice icon and the
                    // voice liveness title.
                    BiometryType.SELFIE -> VerificationStepDescription(
                        verificationStep,
                        R.drawable.ic_biometric_icon,
                        R.string.label_take_a_selfie
                    )
                    BiometryType.SELFIE_VIDEO -> VerificationStepDescription(
                        verificationStep,
                        R.drawable.ic_biometric_icon,
                        R.string.label_record_a_short_selfie_video
                    )
                    else -> VerificationStepDescription(
                        verificationStep,
                        R.drawable.ic_voicebio_icon,
                        R.string.label_voiceliveness_title
                    )
                }
                is SmsUpload -> VerificationStepDescription(
                    verificationStep,
                    R.drawable.ic_phone,
                    R.string.label_sms_check_action
                )
                is EmailVerification -> VerificationStepDescription(
                    verificationStep,
                    R.drawable.ic_email_verification_step,
                    R.string.label_email_validation_action
                )
                else -> throw Exception("Unable to parse verification step")
            }
        }
    }
}

/*
 * Drives a verification flow inside KYCActivity: startVerification sets the step index to 0,
 * tracks a start event and opens the first step, and each openNextStep call advances one step
 * until the last, after which the success screen opens. Opening a step first checks runtime
 * permissions and shows a permission screen in place of the step while any is missing. Each step
 * type maps to a destination fragment, and all moves go through the activity's nav controller.
 * Cancel and finish track an event, set the activity result with mData and close the activity.
 */
package com.obtafen.mati_sdk.mati_navigation

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.navigation.Navigation

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.BiometryUploadEvent
import com.obtafen.mati_sdk.analytics.events.Started
import com.obtafen.mati_sdk.analytics.events.Verification
import com.obtafen.mati_sdk.analytics.events.VerificationCanceled
import com.obtafen.mati_sdk.analytics.events.VerificationPassed
import com.obtafen.mati_sdk.analytics.events.VerificationStarted
import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.Flow
import com.obtafen.mati_sdk.ui.BiometryType
import com.obtafen.mati_sdk.ui.BiometryUpload
import com.obtafen.mati_sdk.ui.DocumentUpload
import com.obtafen.mati_sdk.ui.EmailVerification
import com.obtafen.mati_sdk.ui.SmsUpload
import com.obtafen.mati_sdk.ui.common.AskPermissionFragment
import com.obtafen.mati_sdk.ui.common.ExitFragment
import com.obtafen.mati_sdk.ui.common.VerificationSuccessFragment
import com.obtafen.mati_sdk.ui.document.DocumentHintFragment
import com.obtafen.mati_sdk.ui.document.SelectCountryFragment
import com.obtafen.mati_sdk.ui.document.SelectDocumentFragment
import com.obtafen.mati_sdk.ui.email.email_submission.EmailSubmissionFragment
import com.obtafen.mati_sdk.ui.kyc.KYCActivity
import com.obtafen.mati_sdk.ui.liveness.LivenessFragment
import com.obtafen.mati_sdk.ui.liveness.VoiceLivenessFragment
import com.obtafen.mati_sdk.ui.phonevalidation.PhoneInputFragment
import com.obtafen.mati_sdk.ui.selfie.SelfieHintFragment

class MatiNavigation(
    val activity: KYCActivity,
    val flow: Flow
) {
    /**
     * Stays -1 until startVerification; openNextStep increments it before opening, so after a
     * permission redirect it points at the step that was not shown.
     */
    var verificationStepIdx = -1

    /**
     * Lazy, so the view lookup on the nav host happens at the first navigateTo or back rather than
     * at construction.
     */
    private val navController by lazy {
        Navigation.findNavController(activity, R.id.nav_host_fragment)
    }

    /**
     * Filtered once at construction; its size decides whether single-document steps skip country
     * selection.
     */
    private val supportedCountries: List<Country> = activity.kycVm.countriesRepo
        .filterSupported(flow.supportedCountries)

    private fun getRequiredPermissions(): List<String> {
        // Permissions are listed only from API level 23; below level 23 the result is
        // always empty.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only permissions not yet granted are returned: CAMERA, plus RECORD_AUDIO when the
            // flow has voice liveness, so an empty list means the step can open.
            if (flow.hasVoiceLivenessVerification) {
                listOf(CAMERA, RECORD_AUDIO).filter {
                    !checkPermission(it)
                }
            } else {
                listOf(CAMERA).filter {
                    !checkPermission(it)
                }
            }
        } else {
            emptyList()
        }
    }

    /**
     * This is always false below API level 23.
     */
    fun checkPermission(permission: String): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(activity, permission) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun startVerification() {
        verificationStepIdx = 0
        // The start event carries the first step, each document upload step's ids, the step count
        // and the biometry type; first() throws if the flow has no steps.
        track(
            Verification(
                VerificationStarted(),
                flow.verificationSteps.first(),
                flow.documentUploadSteps.map { steps -> steps.map { it.id } },
                flow.verificationSteps.size,
                flow.biometryType
            )
        )
        openVerificationStep(verificationStepIdx)
    }

    private fun openVerificationStep(
        verificationStepIdx: Int
    ) {
        val requiredPermissions = getRequiredPermissions()
        // Only the first missing permission is requested; the step is not opened and the index is
        // left as it is.
        if (requiredPermissions.isNotEmpty()) {
            navigateTo(
                AskPermissionFragment.destination(
                    requiredPermissions.first()
                )
            )
        } else {
            val step = flow.verificationSteps[verificationStepIdx]
            val destination = when (step) {
                is DocumentUpload -> {
                    // With exactly one acceptable document the document picker is skipped and the
                    // country list decides: any count other than one opens country selection with
                    // no preset, and one country opens region selection or the document hint as
                    // countriesRepo decides. Example: one document and three countries opens
                    // SelectCountryFragment with a null country.
                    if (step.acceptableDocuments.size == 1) {
                        val docType = step.acceptableDocuments.first()
                        if (supportedCountries.size != 1) {
                            SelectCountryFragment.destination(
                                docType,
                                step.group,
                                null
                            )
                        } else {
                            val docCountry = supportedCountries.first()
                            if (activity.kycVm.countriesRepo
                                    .shouldShowSelectRegion(docCountry.code, docType)
                            ) {
                                SelectCountryFragment.destination(docType,
                                    step.group,
                                    docCountry)
                            } else {
                                DocumentHintFragment.destination(
                                    docType, step.group, docCountry, null, true
                                )
                            }
                        }
                    } else {
                        SelectDocumentFragment.destination(
                            step.acceptableDocuments,
                            step.group
                        )
                    }
                }
                is BiometryUpload -> {
                    // Tracked each time a biometry step is opened, before its screen is chosen.
                    track(BiometryUploadEvent(Started(), step.biometryType))
                    // Biometry types other than SELFIE_VIDEO, VOICE_LIVENESS and SELFIE lead to
                    // the exit screen.
                    when (step.biometryType) {
                        BiometryType.SELFIE_VIDEO -> {
                            LivenessFragment.destination()
                        }
                        BiometryType.VOICE_LIVENESS -> {
                            VoiceLivenessFragment.destination()
                        }
                        BiometryType.SELFIE -> {
                            SelfieHintFragment.destination()
                        }
                        else -> ExitFragment.destination()
                    }
                }
                is SmsUpload -> {
                    PhoneInputFragment.destination(step.timeoutMs)
                }
                is EmailVerification -> {
                    EmailSubmissionFragment.destination(
                        step.optional,
                        step.attemptLimit,
                        step.coolDown
                    )
                }
                else -> {
                    ExitFragment.destination()
                }
            }
            // Every step destination gets ARG_NEW_STEP_STARTED set to true in its bundle before
            // navigating.
            navigateTo(destination.apply {
                args.putBoolean("ARG_NEW_STEP_STARTED", true)
            })
        }
    }

    fun openNextStep() {
        // At the last index the success screen opens instead; with three steps, index 2 leads to
        // success while index 1 opens step 2.
        if (verificationStepIdx == flow.verificationSteps.lastIndex) {
            navigateTo(
                VerificationSuccessFragment.destination().apply {
                    args.putBoolean("ARG_NEW_STEP_STARTED", true)
                }
            )
        } else {
            openVerificationStep(++verificationStepIdx)
        }
    }

    fun navigateTo(destination: MatiDestination) {
        navController.navigate(destination.actionId, destination.args)
    }

    fun back() {
        // Pops the top destination off the nav back stack.
        navController.popBackStack()
    }

    fun cancelVerification() {
        track(
            Verification(
                VerificationCanceled(),
                flow.verificationSteps[Math.max(verificationStepIdx, 0)],
                flow.documentUploadSteps.map { steps -> steps.map { it.id } },
                flow.verificationSteps.size,
                flow.biometryType
            )
        )
        // The activity returns RESULT_CANCELED with mData to its caller, then finish closes it.
        activity.setResult(Activity.RESULT_CANCELED, activity.mData)
        activity.finish()
    }

    fun finishVerification() {
        track(
            Verification(
                VerificationPassed(),
                flow.verificationSteps.last(),
                flow.documentUploadSteps.map { steps -> steps.map { it.id } },
                flow.verificationSteps.size,
                flow.biometryType
            )
        )
        activity.setResult(Activity.RESULT_OK, activity.mData)
        activity.finish()
    }
}

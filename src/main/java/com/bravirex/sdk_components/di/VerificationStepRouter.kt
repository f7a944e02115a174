/*
 * Turns each verification step, the start screen, connection input errors and the language choice
 * into the NavDestination of the screen that handles it, as the StepRouter implementation.
 * routeStep branches on the step's concrete type. Document steps are first checked against the
 * prefetched verification flow, then handed to routeDocument and buildDocumentFragment, which
 * choose between the document list, the country picker and the document hint screen. Prefetched
 * flow and country data are read from PrefetchDataHolder on each call, and buildDocumentFragment
 * writes the chosen country into the step's document.
 */
package com.bravirex.sdk_components.di

import app.util.repo.CountryRepository
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VideoKYCStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.navigation.StepRouter
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentConsentFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectCountryFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectDocumentFragment
import com.bravirex.sdk_components.feature.document.required_doc.RequiredDocumentsFragment
import com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionFragment
import com.bravirex.sdk_components.feature.esign.ESignHostFragment
import com.bravirex.sdk_components.feature.iprestrictions.fragment.IpCountryRestrictedFragment
import com.bravirex.sdk_components.feature.iprestrictions.fragment.VpnDetectedFragment
import com.bravirex.sdk_components.feature.liveness.VideoLivenessHintFragment
import com.bravirex.sdk_components.feature.location.fragment.VerifyLocationFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.PhoneInputFragment
import com.bravirex.sdk_components.feature.selfie.SelfieHintFragment
import com.bravirex.sdk_components.feature.start_verification.LanguageSelectFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.feature.videokyc.fragment.VideoKYCRationaleFragment
import com.bravirex.sdk_components.feature.voice_liveness.VoiceLivenessHintFragment
import com.bravirex.sdk_components.feature.webcontainer.WebVerificationFragment

/**
 * Creates the [NavDestination] that shows a given [VerificationStep].
 */
internal class VerificationStepRouter(
    private val countriesRepo: CountryRepository,
    private val prefetchDataHolder: PrefetchDataHolder
) : StepRouter {

    /**
     * Step types not matched below end on the exit screen, and so do biometry types other than the
     * three listed.
     */
    override fun routeStep(step: VerificationStep, countries: List<Country>?): NavDestination {
        return when (step) {
            is EmailVerification -> {
                EmailSubmissionFragment.newInstance(
                    isOptional = step.isOptional,
                    attemptLimit = step.resendAttempts,
                    coolDown = step.resendTimeout.toInt()
                )
            }

            is ESignVerificationStep -> {
                ESignHostFragment.destination()
            }

            is SmsUpload -> {
                PhoneInputFragment.createNavigation(step.isOptional)
            }

            is BiometryUpload -> {
                // The upload-started event is tracked for every biometry step before its type is
                // checked, so it is also sent when the type falls through to the exit screen.
                AnalyticsTracking.track(BiometricEvent(UploadStartedEvent(), step.biometryType.stepName))
                when (step.biometryType) {
                    BiometryType.SELFIE -> {
                        SelfieHintFragment.createNavigation()
                    }

                    BiometryType.SELFIE_VIDEO -> {
                        VideoLivenessHintFragment.createNavigation()
                    }

                    BiometryType.VOICE_LIVENESS -> {
                        VoiceLivenessHintFragment.createHintNavigation()
                    }

                    else -> {
                        ExitFragment.createNavigation()
                    }
                }
            }

            is DocumentVerificationStep -> {
                // The step is compared against all document steps of the prefetched flow. With two
                // or more, a step equal to the first one opens the required-documents overview.
                // Every later step, or a lone document step, goes to routeDocument.
                val documentVerificationSteps = prefetchDataHolder.verificationFlow
                    .steps
                    .filterIsInstance<DocumentVerificationStep>()

                if (documentVerificationSteps.size > 1 && step == documentVerificationSteps.first()) {
                    RequiredDocumentsFragment.destination()
                } else {
                    routeDocument(step, countries)
                }
            }

            is WebVerificationStep -> {
                WebVerificationFragment.newInstance(step)
            }

            is ConsentVerificationStep -> {
                DocumentConsentFragment.newInstance(step.isConsentRequired)
            }

            is LocationIntelligenceStep -> {
                VerifyLocationFragment.newInstance(step.location)
            }

            is VideoKYCStep -> {
                VideoKYCRationaleFragment.createNavigation(step.settings)
            }

            else -> {
                ExitFragment.createNavigation()
            }
        }
    }

    override fun routeStartVerification(isPanelClientId: Boolean): NavDestination {
        return StartVerificationFragment.create(isPanelClientId)
    }

    /**
     * Only the two connection codes map to a screen, and any other code or a null error returns
     * null. A restriction is critical only when restricted is exactly true, so null counts as
     * non-critical.
     */
    override fun routeInputError(error: InputError?): NavDestination? {
        return when (error?.code) {
            "connectionData.restricted" -> {
                IpCountryRestrictedFragment.navigationFor(critical = error.restricted == true)
            }
            "connectionData.vpnDetected" -> {
                VpnDetectedFragment.create(isCritical = error.restricted == true)
            }
            else -> null
        }
    }

    override fun routeLanguageSelect(): NavDestination {
        return LanguageSelectFragment.navigationToLanguageSelect()
    }

    override fun routeDocument(step: DocumentVerificationStep, countries: List<Country>?): NavDestination {
        // True when any passed country matches, by code, a prefetched country with more than one
        // region. For example, passing [A] where the prefetched A has 3 regions gives true. A null
        // list, no match or null prefetched countries gives false.
        val dynamicDataPerCountry = countries?.any {
            (prefetchDataHolder.countries?.firstOrNull { itc ->
                it.code == itc.code
            }?.regions?.size ?: 0) > 1
        } ?: false
        return when {
            // A single document skips the document list unless it is a NationalId and some country
            // has several regions. So one passport always goes to buildDocumentFragment. One
            // national ID with a multi-region country goes to SelectDocumentFragment, as do an
            // empty list and two or more documents.
            step.documents.size == 1 && (step.documents.first() !is NationalId || !dynamicDataPerCountry) -> {
                buildDocumentFragment(step, countries)
            }

            else -> {
                SelectDocumentFragment.create(step)
            }
        }
    }

    private fun buildDocumentFragment(
        step: DocumentVerificationStep,
        countries: List<Country>?
    ): NavDestination {
        // first() cannot fail here because routeDocument calls this only when the step has exactly
        // one document.
        val doc = step.documents.first()

        // With a single country the country screen can be skipped
        if (countries?.size == 1) {
            // This sets the country on the document object taken from the step, so the step's
            // document keeps that country after routing.
            doc.country = countries[0]
            val country = doc.country!!

            // When requiresRegion returns false, the hint screen for page 1 of the document opens
            // directly. When it returns true, control falls through to the country screen.
            val isValid = countriesRepo.requiresRegion(country.code, doc)
            if (!isValid) {
                return DocumentHintFragment.destination(
                    docPage = DocPage(doc, 1),
                    documentGroup = step.index,
                    skippable = step.canSkip,
                    canOmit = step.canSkip
                )
            }
        }

        // Reached with a null list, zero or several countries, or a single country for which
        // requiresRegion is true. canSkip is passed both as skippable and as canOmit.
        return SelectCountryFragment.createDestination(
            document = doc, docGroup = step.index,
            skippable = step.canSkip, canOmit = step.canSkip
        )
    }
}

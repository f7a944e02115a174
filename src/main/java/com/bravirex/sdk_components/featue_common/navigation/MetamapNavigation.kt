/*
 * Moves the user through the steps of a verification flow inside one activity and ends that
 * activity with a result intent. Step screens are built by the injected StepRouter, and every move
 * goes through navigate() to the Navigation component controller. A single index tracks which step
 * is open, where -1 means none yet, and it survives process death through the activity's saved
 * state registry. Start, cancel and completion each record an analytics event built from one
 * step's JSON payload. Completion and cancel then attach identity, verification, phone and profile
 * data to the result before finishing.
 */
package com.bravirex.sdk_components.featue_common.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.Navigation
import androidx.savedstate.SavedStateRegistry
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.verification.VerificationAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.verification.VerificationCanceledEvent
import com.bravirex.sdk_components.analytics.events.verification.VerificationPassedEvent
import com.bravirex.sdk_components.analytics.events.verification.VerificationStartedEvent
import com.bravirex.sdk_components.analytics.events.verification.models.ConsentVerificationEvent
import com.bravirex.sdk_components.analytics.events.verification.models.EmailVerificationEvent
import com.bravirex.sdk_components.analytics.events.verification.models.ElectronicSignatureEvent
import com.bravirex.sdk_components.analytics.events.verification.models.LocationIntelligenceEvent
import com.bravirex.sdk_components.analytics.events.verification.models.PhoneVerificationEvent
import com.bravirex.sdk_components.analytics.events.verification.models.VideoKycEvent
import com.bravirex.sdk_components.analytics.events.verification.models.WebVerificationEvent
import com.bravirex.sdk_components.analytics.events.verification.models.AcceptedDocumentType
import com.bravirex.sdk_components.analytics.events.verification.models.BiometricVerificationData
import com.bravirex.sdk_components.analytics.events.verification.models.DocumentVerificationData
import com.bravirex.sdk_components.common.managers.reusage.ReUsageManager
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.common.models.clean.verification.VideoKYCStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.documentGroups
import com.bravirex.sdk_components.common.models.clean.verification.typeName
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import app.mapper.ErrorMapper
import com.bravirex.sdk_components.featue_common.ui.country_picker.CountryPickFragment
import com.bravirex.sdk_components.featue_common.ui.country_picker.StateProvincePickFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationVm
import org.koin.core.component.inject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import app.util.repo.CountryRepository
import java.util.ArrayList

/**
 * Works as a saved state provider so the current step index can be restored after the activity is
 * recreated.
 */
internal class MetamapNavigation(
    private val activity: VerificationActivity,
    private val navigationDestinationFactory: StepRouter
) : SavedStateRegistry.SavedStateProvider, SdkKoinComponent {

    private val countryRepository: CountryRepository by inject()
    private val reUsageManager: ReUsageManager by inject()
    private val verificationVm: VerificationVm by lazy {
        activity.viewModel
    }
    private val verificationFlow: VerificationFlow
        get() = verificationVm.verificationFlow
    /**
     * Holds -1 before any step is opened, so getOrNull(currentStepIndex) in currentDestination
     * yields null and falls back to the start screen.
     */
    private var currentStepIndex: Int = -1

    private val navController by lazy {
        Navigation.findNavController(
            activity, R.id.nav_host_fragment
        )
    }
    /**
     * Reading verificationFlow here forces the lazy view model during construction, so the
     * activity's viewModel must already be usable when this object is created.
     */
    private val countries: List<Country> = countryRepository.getCountries(verificationFlow.countryCodes)

    init {
        // Registration waits for ON_CREATE, when the activity's saved state registry can be used,
        // and the restored index is read in the same step.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                activity.savedStateRegistry.apply {
                    registerSavedStateProvider("MatiNavigation", this@MetamapNavigation)
                    val savedState = consumeRestoredStateForKey("MatiNavigation")
                    // On a fresh start there is no restored bundle, so the index keeps its -1.
                    savedState?.getInt(ARG_VERIFICATION_STEP_IDX)?.let { stepIdx ->
                        currentStepIndex = stepIdx
                    }
                }
            }
        })
    }

    private fun finishWithResult(resultCode: Int) {
        val result = Intent()
        result.putExtra(ARG_IDENTITY_ID, verificationVm.prefetchedData.identityId)
        result.putExtra(ARG_VERIFICATION_ID, verificationVm.prefetchedData.verificationId)
        // Phones are only added when the manager returns a list.
        reUsageManager.getPhones()?.let { phoneList ->
            result.putStringArrayListExtra(ARG_PHONE, ArrayList(phoneList))
        }
        // The profile id is attached only when it is non-empty.
        if (!reUsageManager.getProfileId().isNullOrEmpty()) {
            result.putExtra(ARG_PROFILE_ID, reUsageManager.getProfileId())
        }
        // The result is set before finish() so the calling activity receives it.
        activity.setResult(resultCode, result)
        activity.finish()
    }

    private fun openStep(index: Int) {
        // The index is updated before navigating, so saveState and later calls to
        // navigateToNextStep already see the new step.
        currentStepIndex = index
        verificationFlow.steps[index].also { step ->
            navigate(navigationDestinationFactory.routeStep(step, countries).apply {
                // Every step opened this way carries a flag in its arguments that marks it as
                // newly started.
                args.putBoolean(ARG_NEW_STEP_STARTED, true)
            })
        }
    }

    fun onVerificationStarted() {
        // first() throws if the flow has no steps, so a flow with at least one step is a
        // precondition. The started event is recorded even when a connection error screen is shown
        // instead of step 0.
        verificationFlow.steps.first().let { step ->
            AnalyticsTracking.track(VerificationAnalyticsEvent(
                VerificationStartedEvent(),
                step.getDocumentVerificationEvent(),
                verificationFlow.documentGroups.map { document -> document.map { it.id } },
                verificationFlow.steps.size,
                verificationFlow.typeName
            ))
        }
        // A restricted or VPN connection shows its screen first; leaving it opens step 0.
        connectionErrorDestination()?.let { navigate(it); return }
        openStep(0)
    }

    fun navigateToNextStep() {
        val stepsCompleted = verificationFlow.steps.all { step ->
            step.isCompleted()
        }
        // At most one completed next step is skipped per call. For example, with 3 steps, the
        // index at 0, step 1 completed and step 2 not: the index becomes 1, which is not the last
        // index 2, so step 2 is opened.
        if (verificationFlow.steps.getOrNull(currentStepIndex + 1)?.isCompleted() == true) currentStepIndex++

        if ((currentStepIndex == verificationFlow.steps.lastIndex).not() && !stepsCompleted) {
            // When the reusage manager allows skipping, the success screen is shown instead of the
            // next step, with stepsCompleted passed as true.
            if (reUsageManager.canSkipSteps()) {
                navigateToSuccess(true)
            } else {
                openStep(currentStepIndex + 1)
            }
        } else {
            // Reached when the index is on the last step or every step is completed, so
            // stepsCompleted may be false here if the last step is reached while earlier steps are
            // incomplete.
            VerificationSuccessFragment.createNavigation(stepsCompleted).also { action ->
                action.args.putBoolean(ARG_NEW_STEP_STARTED, true)
                navigate(action)
            }
        }
    }

    fun navigateToCountryPick(title: String) = navigate(CountryPickFragment.createNavigation(title))

    fun navigateToStateProvince(country: Country) =
        navigate(StateProvincePickFragment.createNavigation(country))

    fun navigateToDocument() {
        // Only the first document step is used. If the flow has none, nothing happens.
        verificationFlow.steps.filterIsInstance<DocumentVerificationStep>().firstOrNull()?.let {
            navigate(navigationDestinationFactory.routeDocument(it, countries))
        }
    }

    /**
     * The error screen is always built from the OTHER media error, mapped through the activity's
     * resources.
     */
    fun navigateToErrorScreen() =
        navigate(BaseErrorFragment.createNavigation(ErrorMapper.toErrorScreenInput(MediaVerificationError.OTHER, activity)))

    fun navigateToSuccess(stepsCompleted: Boolean = false) {
        // Navigates without the new-step flag, then records an analytics event from the first step
        // in the same way onVerificationStarted does, and skips it when the flow has no steps.
        navigate(VerificationSuccessFragment.createNavigation(stepsCompleted))
        verificationFlow.steps.firstOrNull()?.let { step ->
            AnalyticsTracking.track(VerificationAnalyticsEvent(
                VerificationStartedEvent(),
                step.getDocumentVerificationEvent(),
                verificationFlow.documentGroups.map { document -> document.map { it.id } },
                verificationFlow.steps.size,
                verificationFlow.typeName
            ))
        }
    }

    fun connectionErrorDestination(): NavDestination? {
        // Looks only at the input whose id matches CONNECTION_DATA. The router decides from its
        // error, which may be null, whether a destination is returned.
        val inputError =
            verificationVm.inputs.value.firstOrNull { it.id == VerificationType.CONNECTION_DATA.id }?.error
        return navigationDestinationFactory.routeInputError(inputError)
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    /** Opens the language choice. */
    fun openLanguageSelection() = navigate(navigationDestinationFactory.routeLanguageSelect())

    /** Starts the steps over: the next screen is the start screen. */
    fun reset() {
        currentStepIndex = -1
    }

    /** The screen of the current step; before the first step, the start screen. */
    fun currentDestination(): NavDestination? =
        verificationFlow.steps.getOrNull(currentStepIndex)?.let { navigationDestinationFactory.routeStep(it, countries) }
            ?: navigationDestinationFactory.routeStartVerification(reUsageManager.canSkipSteps())

    /** Leaves every screen of the back stack. */
    fun popAll() {
        // Pops inclusively up to the graph's start destination, so the start screen is removed as
        // well.
        navController.popBackStack(navController.graph.startDestinationId, true)
    }

    fun navigate(destination: NavDestination) {
        // Every move in this class goes through this call, passing the destination's action id and
        // argument bundle.
        navController.navigate(destination.actionId, destination.args)
    }

    fun currentScreenName(): String? {
        // Only the first child of the nav host fragment is checked, and the result is null when
        // that child is not a BaseVerificationFragment.
        val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val currentFragment = navHostFragment?.childFragmentManager?.fragments?.firstOrNull()
        return (currentFragment as? BaseVerificationFragment)?.screenName
    }

    fun onVerificationCompleted() {
        // last() throws on an empty step list. The event always describes the final step, whatever
        // the current index is.
        val step = verificationFlow.steps.last()
        AnalyticsTracking.track(VerificationAnalyticsEvent(
            VerificationPassedEvent(),
            step.getDocumentVerificationEvent(),
            verificationFlow.documentGroups.map { document -> document.map { it.id } },
            verificationFlow.steps.size,
            verificationFlow.typeName
        ))
        finishWithResult(Activity.RESULT_OK)
    }

    fun onVerificationCanceled() {
        verificationFlow.let { currentVerification ->
            if (currentVerification.steps.isNotEmpty()) {
                // When no step has been opened yet (index -1), the first step is reported instead.
                val stepIndex =
                    if (currentStepIndex >= 0) currentVerification.steps[currentStepIndex] else currentVerification.steps.first()
                AnalyticsTracking.track(VerificationAnalyticsEvent(
                    VerificationCanceledEvent(),
                    stepIndex.getDocumentVerificationEvent(),
                    verificationFlow.documentGroups.map { document -> document.map { it.id } },
                    verificationFlow.steps.size,
                    verificationFlow.typeName
                ))
            }
        }
        // The activity finishes as canceled even when no event was recorded because the flow had
        // no steps.
        finishWithResult(Activity.RESULT_CANCELED)
    }

    // Builds the JSON payload describing a step for verification analytics events.
    private fun VerificationStep.getDocumentVerificationEvent(): JsonElement {
        val triggerEventString = Json { prettyPrint = true }

        // Any VerificationStep subtype not listed here reaches the else branch and throws, which
        // would break start, success, completion and cancel tracking, so new step types must be
        // added to this mapping.
        return when (this) {
            is BiometryUpload -> triggerEventString.encodeToJsonElement(
                BiometricVerificationData("biometryUpload", id)
            )


            is DocumentVerificationStep -> triggerEventString.encodeToJsonElement(
                DocumentVerificationData(
                    "documentUpload",
                    index,
                    documents.map { document -> AcceptedDocumentType(document.id) },
                )
            )

            is EmailVerification -> EmailVerificationEvent().toJsonElement()

            is LocationIntelligenceStep -> LocationIntelligenceEvent().toJsonElement()

            is SmsUpload -> PhoneVerificationEvent().toJsonElement()

            is ConsentVerificationStep -> ConsentVerificationEvent().toJsonElement()

            is VideoKYCStep -> VideoKycEvent().toJsonElement()

            is ESignVerificationStep -> ElectronicSignatureEvent().toJsonElement()

            is WebVerificationStep -> WebVerificationEvent(this.url.orEmpty()).toJsonElement()
            else -> {
                // The exception propagates to whichever tracking call requested the payload.
                throw Exception("Unable to parse verification step")
            }
        }
    }

    override fun saveState(): Bundle = Bundle().apply {
        // This is read back at ON_CREATE under the same "MatiNavigation" registry key.
        putInt(ARG_VERIFICATION_STEP_IDX, currentStepIndex)
    }

    companion object {
        /**
         * Key for the step index in saved state only.
         */
        private const val ARG_VERIFICATION_STEP_IDX = "ARG_VERIFICATION_STEP_IDX"
        /**
         * Navigation argument key set on newly opened step screens and on the success screen
         * reached from navigateToNextStep.
         */
        private const val ARG_NEW_STEP_STARTED = "ARG_NEW_STEP_STARTED"
        /**
         * This key and the three below are extras on the result intent returned to the caller.
         */
        private const val ARG_IDENTITY_ID = "ARG_IDENTITY_ID"
        private const val ARG_VERIFICATION_ID = "ARG_VERIFICATION_ID"
        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_PROFILE_ID = "ARG_PROFILE_ID"
    }

}

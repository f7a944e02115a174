/*
 * Shows the opening screen of a verification flow: a list of step descriptions, a terms line with
 * a privacy link, and a start button. The button either goes straight to success in reuse mode,
 * fetches the location first, or starts verification. When the flow has web steps, the step list
 * waits until StartVerificationViewModel reports Done after filling their translations. During a
 * location fetch, the upload-state collector started in onViewCreated shows or hides a loading
 * dialog, then navigates to an error screen, to verification, or to a location timeout screen, and
 * sets LocationViewModel back to idle.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.VerificationStepsBinding as MetamapFragmentStartVerificationBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.core.utils.LocationPermissionHelper
import com.bravirex.sdk_components.core.utils.location.LocationRequest
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationView
import com.bravirex.sdk_components.feature.location.fragment.LocationFetchTimeOutErrorFragment
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.launch
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder

internal class StartVerificationFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_start_verification), VerificationView {
    override val screenName: String = SCREEN_NAME
    /**
     * Binds the layout that is already inflated by calling requireView(), so it may only be read
     * while the view exists, that is from onViewCreated until the view is destroyed.
     */
    private val binding by ViewBindingProperty { fragment: Fragment ->
        MetamapFragmentStartVerificationBinding.bind(fragment.requireView())
    }

    private val viewModel: StartVerificationViewModel by viewModel()
    /**
     * Read once from the arguments that create() writes, and false when the key is absent;
     * requireArguments() throws if the fragment was built with no arguments at all.
     */
    private val reusageStartVerification: Boolean by lazy {
        requireArguments().getBoolean(ARG_REUSAGE_START_VERIFICATION, false)
    }
    private val sdkRepository: PrefetchDataHolder by inject()
    private val locationViewModel: LocationViewModel by viewModel()
    /**
     * Set in onViewCreated before the start button can be tapped, and passed into LocationRequest
     * when the location timer starts.
     */
    private var locationTimeout: Int = 0

    /**
     * Matches only steps whose runtime class is exactly LocationIntelligenceStep, so a subclass
     * would not be found here even though isLocationRequired, which uses `is`, would count it.
     */
    private val locationIntelligenceStep: LocationIntelligenceStep? by lazy {
        verificationFlow.steps.find { it::class.java == LocationIntelligenceStep::class.java } as? LocationIntelligenceStep
    }
    private var loadingDialog: Dialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In reuse mode the title, subtitle and button swap to welcome-back texts; the rest of the
        // screen is set up the same way.
        if (reusageStartVerification) {
            binding.titleText.setText(StringResourceIds.metamap_label_welcome_back)
            binding.subtitleText.setText(StringResourceIds.metamap_label_completed_verification_welcome_back)
            binding.actionPrimaryButton.setText(StringResourceIds.metamap_label_continue)
        }

        // Falls back to 100 when the flow has no location step or that step has no timeout.
        locationTimeout = locationIntelligenceStep?.flowData?.timeout ?: 100

        // An empty flow opens the invalid-configuration screen, and the early return also skips
        // the button listener, the back handler and the upload collector.
        if (verificationFlow.steps.isEmpty()) {
            navigation.navigate(AttemptsExhaustedFragment.createNavigation(AttemptsExhaustedFragment.Error.INVALID_CONFIGURATION))
            return
        }

        val webSteps = verificationFlow.steps.filterIsInstance<WebVerificationStep>()
        if (webSteps.isEmpty()) {
            showStepDescriptions()
        } else {
            viewModel.fillWebContainerStepsTranslations(verificationFlow)
            // Collection pauses whenever the view is not resumed, and each Done emission builds
            // the step list again.
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                viewModel.state.collect {
                    if (it is StartVerificationViewModel.UiState.Done) {
                        showStepDescriptions()
                    }
                }
            }
        }

        setupTermsText()
        binding.actionPrimaryButton.setOnClickListener(::onStartButtonClick)

        // Bound to the view lifecycle, so the handler goes away with the view; while it is active,
        // back navigates up within the SDK navigation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigation.navigateUp()
                }
            })

        onLocationUploadApiStateChanged()
    }

    /**
     * True only when all three hold: the flow has a location step, GPS is reported enabled, and
     * fine location permission is granted. If no LocationManager is available, the comparison with
     * true yields false. For example, with a location step present but GPS off, startVerification
     * goes straight to onVerificationStarted.
     */
    private val isLocationRequired: Boolean
        get() {
            val hasLocationStep = verificationFlow.steps.any { it is LocationIntelligenceStep }
            return hasLocationStep && ContextCompat.getSystemService(requireContext(), LocationManager::class.java)
                ?.let { LocationPermissionHelper.isGpsEnabled(it) } == true && LocationPermissionHelper.hasFineLocationPermission(
                requireContext()
            )
        }

    private fun startVerification() {
        // Reuse mode takes priority, so a reused flow never fetches the location even if it
        // contains a location step.
        if (reusageStartVerification) {
            navigation.navigateToSuccess(true)
        } else if (isLocationRequired) {
            // The location is fetched first when the flow asks for it and none is known yet
            showLoadingState(true)
            // Accuracy defaults to 200F when the step has no value; the outcome arrives later
            // through the upload-state collector, not through a return value.
            locationViewModel.startLocationTimer(
                LocationRequest(locationTimeout),
                locationIntelligenceStep?.flowData?.accuracy ?: 200F
            )
        } else {
            navigation.onVerificationStarted()
        }
    }

    private fun showStepDescriptions() {
        // Setting a new adapter replaces the whole list, so calling this repeatedly just rebuilds
        // it.
        binding.stepsRecyclerView.adapter =
            VerificationStepDescriptionAdapter(
                verificationFlow,
                appearanceManager,
                listOf(ConsentVerificationStep::class.java)
            )
    }

    private fun onLocationUploadApiStateChanged() {
        // Runs on the dispatcher supplied by LocationViewModel and is cancelled with the view's
        // lifecycle scope when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(locationViewModel.getCoroutineDispatcher()) {
            locationViewModel.getUploadState().collect {
                // Any state not listed below, such as idle, is ignored.
                when (it) {
                    is LocationViewModel.UploadState.Uploading -> {
                        showLoadingState(true)
                    }

                    is LocationViewModel.UploadState.Error -> {
                        showLoadingState(false)
                        handleApiError(it.error.verificationError)
                        // Returns to idle after the error screen is opened; Success and Stopped
                        // also return to idle.
                        locationViewModel.showIdle()
                    }

                    is LocationViewModel.UploadState.Success -> {
                        showLoadingState(false)
                        handleApiSuccess()
                        locationViewModel.showIdle()
                    }

                    is LocationViewModel.UploadState.Stopped -> {
                        showLoadingState(false)
                        navigateToNextLogicalStep()
                        locationViewModel.showIdle()
                    }

                    else -> Unit
                }
            }
        }
    }

    private fun onStartButtonClick(view: View) {
        AnalyticsTracking.track(UserActionAnalyticsEvent(UserClickedEvent(), screenName, BUTTON_START))
        startVerification()
    }

    private fun setClickableText(
        fullText: String,
        view: TextView,
        linkText: String,
        clickableSpan: ClickableSpan
    ) {
        val spannableString = SpannableString(fullText)
        var start = 0
        var end = spannableString.length
        val linkIndex = fullText.indexOf(linkText)
        // Any match narrows the span; no match leaves the whole text clickable and bold.
        if (linkIndex >= 0) {
            start = linkIndex
            end = start + linkText.length
        }
        spannableString.apply {
            setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight stops a coloured background from showing on press.
        view.apply {
            setLinkTextColor(appearanceManager.appearanceData.primaryColor())
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            setText(spannableString, TextView.BufferType.SPANNABLE)
        }
    }

    private fun setupTermsText() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Uses the configured privacy policy URL, or a built-in default address when the
                // SDK config or its URL is null.
                val link = sdkRepository.sdkConfig?.privacyPolicyUrl ?: "https://privacy-notice.example/privacypolicy"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                startActivity(intent)
            }
        }

        val text = getString(StringResourceIds.metamap_label_agreement)
        val linkText = getString(StringResourceIds.metamap_label_user_terms_and_privacy_notice)
        setClickableText(text, binding.tvTermAndCondition, linkText, clickableSpan)
    }

    /**
     * The logo is set only when the flow supplies a URL. The language chooser shows only when no
     * fixed language is configured and the screen is not in reuse mode. The back image is always
     * hidden.
     */
    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        verificationFlow.logoUrl?.let {
            toolbar.setLogo(it)
        }
        toolbar.setChooseLanguageVisible(sdkRepository.prefetchData.config?.fixedLanguage == null && !reusageStartVerification)
        toolbar.setBackImageVisible(false)
    }

    /**
     * Fills a generic error screen from the error's own icon, title, description and button-text
     * resources, and passes the error along so the screen can act on it.
     */
    fun handleApiError(locationUploadState: MediaVerificationError) {
        val errorFragment = BaseErrorFragment.createNavigation(
            ErrorScreenFactory.createErrorScreen(
                drawableResource = locationUploadState.iconRes,
                error = getString(locationUploadState.titleRes),
                errorDescription = getString(locationUploadState.descriptionRes),
                primaryCTALabel = getString(locationUploadState.buttonTextRes),
                verificationError = locationUploadState
            )
        )
        navigation.navigate(errorFragment)
    }

    fun handleApiSuccess() {
        navigation.onVerificationStarted()
    }

    /**
     * Expects the flow to contain a location step, because the !! throws if
     * locationIntelligenceStep is null; its flow data configures the timeout screen.
     */
    fun navigateToNextLogicalStep() {
        navigation.navigate(LocationFetchTimeOutErrorFragment.createNavigation(locationIntelligenceStep!!.flowData))
    }

    /**
     * Passes the current dialog to LocationPermissionHelper and stores whatever comes back, so the
     * next call works with the same reference.
     */
    fun showLoadingState(isLoading: Boolean) {
        loadingDialog = LocationPermissionHelper.updateLocationDialog(
            this,
            loadingDialog,
            isLoading,
            appearanceManager
        )
    }

    companion object {

        /**
         * The flag placed here is what reusageStartVerification reads back from the arguments.
         */
        fun create(isReusage: Boolean) =
            NavDestination(ViewIds.startVerificationFragment, bundleOf(ARG_REUSAGE_START_VERIFICATION to isReusage))

        /**
         * Screen and button names sent with analytics events; the start click reports both.
         */
        private const val SCREEN_NAME = "verificationStart"

        private const val BUTTON_START = "startButton"

        private const val ARG_REUSAGE_START_VERIFICATION = "ARG_REUSAGE_START_VERIFICATION"
    }
}

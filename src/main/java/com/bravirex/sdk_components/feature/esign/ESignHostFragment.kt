/*
 * Hosts an e-signature step by showing one document page at a time in a child container and
 * reacting to the view model's page and upload-state flows. On first creation it places page 0 and
 * tracks an upload-started event sized by the documents of the first ESignVerificationStep in the
 * flow. Each later page replaces the child fragment, and every non-zero page is pushed onto the
 * child back stack. An uploaded state leads to the touch-sign screen or the next step, and an
 * error state tracks a failure and opens the error screen.
 */
package com.bravirex.sdk_components.feature.esign

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.coroutineScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.eSign.ESignAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.eSign.ESignFailedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import app.mapper.toErrorScreenInput
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ESignHostFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_e_sign_host) {
    override val screenName: String
        get() = "pleaseReadCarefullyHost"

    // The view model is scoped to this fragment rather than the activity
    internal val eSignVM: ESignVM by activityViewModel(ownerProducer = { this })

    companion object {
        // Passes an empty argument bundle, because the fragment reads its step from the
        // verification flow rather than from arguments.
        @JvmStatic
        fun destination() =
            NavDestination(ViewIds.toESignHost, bundleOf())
    }

    private fun collectStates() {
        // These collectors are tied to the fragment lifecycle rather than the view lifecycle, and
        // launchWhenStarted pauses them while the fragment is below STARTED.
        lifecycle.coroutineScope.launchWhenStarted {
            eSignVM.currentStep.collect { page ->
                withContext(Dispatchers.Main) {
                    childFragmentManager.beginTransaction().apply {
                        showDocument(this, page)
                        // Page 0 is never pushed, so popping always ends on page 0. For example,
                        // moving 0→1→2 leaves entries "1" and "2", and back presses return to 1,
                        // then 0, then fall through.
                        if (page != 0) addToBackStack(page.toString())
                        commit()
                    }
                }
            }
        }
        lifecycle.coroutineScope.launchWhenStarted {
            eSignVM.uploadState.collect { state ->
                withContext(Dispatchers.Main) {
                    when (state) {
                        is ESignVM.UiState.Uploaded -> {
                            if (eSignVM.isTouchSignRequired())
                                navigation.navigate(ESignatureTouchSignFragment.createNavigation())
                            else
                                navigation.navigateToNextStep()
                        }

                        is ESignVM.UiState.Error -> {
                            // The same error supplies the analytics label, through getString on
                            // its title resource, and the input for the error screen.
                            val error = state.error.verificationError
                            AnalyticsTracking.track(
                                ESignAnalyticsEvent(
                                    event = ESignFailedEvent(),
                                    stepsToComplete = eSignVM.stepCount,
                                    error = getString(error.titleRes)
                                )
                            )
                            navigation.navigate(
                                BaseErrorFragment.createNavigation(
                                    toErrorScreenInput(
                                        error,
                                        requireContext()
                                    )
                                )
                            )
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * The tag equals the page index. The caller owns the transaction and decides whether to add it
     * to the back stack and when to commit.
     */
    internal fun showDocument(transition: FragmentTransaction, index: Int) {
        val doc = SignDocFragment.newInstance(index)
        transition.replace(ViewIds.fragmentContainer, doc, index.toString())
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setBackImageVisible(true)
        // Routes the toolbar arrow through the same callback as system back, so both unwind pages
        // in the same way.
        toolbar.setOnBackClickListener { backCallback.handleOnBackPressed() }
    }

    // Pops the document pages first, then falls back to the default back handling
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (childFragmentManager.backStackEntryCount > 0)
                childFragmentManager.popBackStack()
            else {
                // Re-enables the inherited callback, which onViewCreated turned off, before
                // handing the press to it.
                backPressedCallback.isEnabled = true
                backPressedCallback.handleOnBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // first() throws if the flow holds no ESignVerificationStep. The step is used only for the
        // analytics count.
        val step =
            verificationFlow.steps.filterIsInstance<ESignVerificationStep>().first()

        // After recreation the child manager restores the pages and their back stack itself, and
        // the start event is not tracked a second time.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().apply {
                showDocument(this, 0)
                commit()
            }
            AnalyticsTracking.track(
                ESignAnalyticsEvent(
                    event = UploadStartedEvent(),
                    stepsToComplete = step.documents.size
                )
            )
        }
        collectStates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Disables the inherited callback so system back presses reach backCallback. Registering
        // with viewLifecycleOwner removes backCallback when the view is destroyed.
        backPressedCallback.isEnabled = false
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backCallback
        )
    }
}

/*
 * Shows the list of document verification steps and lets the user move on to document capture.
 * While the view is at least started, the fragment collects the view model's state flow. When that
 * state is SetupWithSteps, it builds a RequiredDocumentsAdapter from those steps and the
 * prefetched appearance data. The primary button logs a click analytics event before navigating.
 */
package com.bravirex.sdk_components.feature.document.required_doc

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.DocumentListBinding as MetamapFragmentRequiredDocumentBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.feature.document.adapter.RequiredDocumentsAdapter
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlinx.coroutines.flow.FlowCollector

internal class RequiredDocumentsFragment : BaseVerificationFragment(com.bravirex.metamap_sdk.LayoutIds.metamap_fragment_required_document) {

    override val screenName: String = "requiredDocuments"

    /**
     * DocumentListBinding is used here under an import alias.
     */
    private val binding by viewBinding(MetamapFragmentRequiredDocumentBinding::bind)
    private val viewModel by viewModel<RequiredDocumentsViewModel>()
    private val prefetchDataHolder by inject<PrefetchDataHolder>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    private fun setListeners() {
        binding.btnActionPrimary.setOnDebouncedClickListener {
            // The event is tracked before navigation, so it is sent even though the screen is left
            // right after.
            AnalyticsTracking.track(UserActionAnalyticsEvent(
                event = UserClickedEvent(),
                screenName = screenName,
                uiElement = "confirmButton"
            ))
            navigation.navigateToDocument()
        }

        // launchWhenStarted pauses collection below STARTED, and the view lifecycle scope cancels
        // it when the view is destroyed, so the binding is not updated when the view is not
        // started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect(StepsStateCollector())
        }
    }

    private inner class StepsStateCollector : FlowCollector<RequiredDocumentsViewModel.State> {

        override suspend fun emit(value: RequiredDocumentsViewModel.State) {
            handleState(value)
        }

        private fun handleState(value: RequiredDocumentsViewModel.State) {
            when (value) {
                // The view model sets SetupWithSteps in its init, and StateFlow hands a new
                // collector the current value, so Idle is usually not seen here.
                RequiredDocumentsViewModel.State.Idle -> {
                }

                is RequiredDocumentsViewModel.State.SetupWithSteps -> {
                    // Each SetupWithSteps emission replaces the adapter, but StateFlow drops
                    // values equal to the current one, so an identical step list does not rebuild
                    // it.
                    binding.recyclerView.adapter = RequiredDocumentsAdapter(value.documentSteps, prefetchDataHolder.appearanceData)
                }
            }
        }
    }

    companion object {
        /**
         * Lets Java call destination() as a static method. The empty bundle means the screen takes
         * no arguments.
         */
        @JvmStatic
        fun destination() = NavDestination(
            ViewIds.toRequiredDocuments,
            bundleOf()
        )
    }
}

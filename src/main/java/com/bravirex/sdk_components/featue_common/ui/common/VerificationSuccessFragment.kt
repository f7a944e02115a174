/*
 * Shows the final screen after a verification and ends the flow when the user taps done or presses
 * back. createNavigation packs a single flag into the arguments, and the fragment reads it lazily
 * to pick a different subtitle when every step was skipped. Done and back both report completion
 * to navigation and then clear the app data directory, but only the done button logs an analytics
 * event. The title and button text are set in code on each view creation.
 */
package com.bravirex.sdk_components.featue_common.ui.common

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.InfoScreenBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class VerificationSuccessFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_verified) {

    private val binding by ViewBindingProperty { fragment: Fragment ->
        InfoScreenBinding.bind(fragment.requireView())
    }

    override val screenName: String = "verificationSuccess"

    /**
     * Read lazily from the arguments written by createNavigation. A missing key yields false,
     * which leaves the layout's default subtitle.
     */
    private val allStepsSkipped: Boolean by lazy {
        requireArguments().getBoolean(ALL_STEPS_SKIPPED, false)
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setCloseImageVisible(false)
    }

    private fun onDoneClicked(v: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(UserClickedEvent(), screenName, "doneButton")
        )
        navigation.onVerificationCompleted()
        AppFileManager.cleanDataDir(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the true case changes the subtitle, and false keeps whatever the layout defines.
        if (allStepsSkipped) {
            binding.tvSubtitle.setText(StringResourceIds.metamap_lebal_completed_reusage)
        }
        binding.btnActionPrimary.text = requireContext().getString(StringResourceIds.metamap_label_done)

        binding.btnActionPrimary.setOnClickListener(this::onDoneClicked)
        binding.tvTitle.text = requireContext().getString(StringResourceIds.metamap_label_you_are_done)
        // The callback is bound to viewLifecycleOwner, so it is removed with the view. It is
        // enabled from the start, so it replaces normal back navigation: back finishes the flow
        // exactly like done, but without tracking a click.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigation.onVerificationCompleted()
                    AppFileManager.cleanDataDir(requireContext())
                }
            }
            )
    }

    companion object {
        /**
         * Argument key shared by createNavigation and allStepsSkipped.
         */
        private const val ALL_STEPS_SKIPPED = "ALL_STEPS_SKIPPED"

        fun createNavigation(allStepsSkipped: Boolean): NavDestination {
            return NavDestination(
                ViewIds.toVerificationSuccess,
                bundleOf(
                    ALL_STEPS_SKIPPED to allStepsSkipped
                )
            )
        }
    }
}

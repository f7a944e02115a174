/*
 * Shows the exit-confirmation screen reached through createNavigation, where the user either
 * abandons the verification or returns to where they were. Both buttons log a click event under
 * this screen's name before they act. Cancel reports the cancellation to navigation and then
 * clears the app data directory, while continue only pops this screen. The cancel button's tint
 * comes from the prefetched appearance data, read each time the view is created.
 */
package com.bravirex.sdk_components.featue_common.ui.common

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ContinueVerificationBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import org.koin.core.component.inject
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class ExitFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_exit) {

    private val binding by ViewBindingProperty { fragment: Fragment ->
        ContinueVerificationBinding.bind(fragment.requireView())
    }

    private val appearanceProvider: PrefetchDataHolder by inject()

    override val screenName: String = "verificationExit"

    override fun configureToolbar(toolbar: MetamapToolbar) {
        super.configureToolbar(toolbar)
        // The close icon is hidden on this screen, and the two buttons offer the exit choice
        // instead.
        toolbar.setCloseImageVisible(false)
    }

    private fun onCancelClicked(v: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(UserClickedEvent(), screenName, "cancelButton")
        )
        navigation.onVerificationCanceled()
        // Clearing the data directory comes after the cancellation callback, and only here,
        // because continue leaves the files in place so the flow can resume.
        AppFileManager.cleanDataDir(requireContext())
    }

    private fun onContinueClicked(v: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(UserClickedEvent(), screenName, "continueButton")
        )
        navigation.navigateUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // primaryButton is the cancel action, not continue, so swapping these handlers would swap
        // the screen's two choices.
        binding.primaryButton.setOnClickListener(this::onCancelClicked)
        binding.continueButton.setOnClickListener(this::onContinueClicked)
        val appearance = appearanceProvider.appearanceData
        // Only the cancel button is tinted, and continueButton keeps its layout styling.
        binding.primaryButton.backgroundTintList =
            ColorStateList.valueOf(appearance.buttonColor)
    }

    companion object {
        fun createNavigation(): NavDestination {
            // The Bundle is empty because this screen reads no arguments.
            return NavDestination(ViewIds.toExit, Bundle())
        }
    }
}

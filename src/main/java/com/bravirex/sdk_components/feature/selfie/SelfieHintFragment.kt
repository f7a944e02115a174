/*
 * Shows the selfie hint screen and, when its action button is tapped, records a click analytics
 * event and opens the selfie camera screen. The binding is built from the fragment's root view, so
 * it can only be used once the view exists, from onViewCreated on. The companion's destination
 * needs no arguments, so it carries an empty bundle.
 */
package com.bravirex.sdk_components.feature.selfie

import android.os.Bundle
import android.view.View
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ImageTitleBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

internal class SelfieHintFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_selfie_hint) {
    override val screenName: String = "selfieHint"

    private val binding by ViewBindingProperty {
        ImageTitleBinding.bind(requireView())
    }

    private fun onCaptureButtonClick(view: View) {
        AnalyticsTracking.track(
            UserActionAnalyticsEvent(
                UserClickedEvent(),
                screenName,
                "capturePhotoButton"
            )
        )
        // Tracking runs before navigation, so the click is recorded before the screen changes.
        navigation.navigate(SelfieCameraFragment.createSelfieCameraDestination())
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The lambda's view is the clicked button and shadows the fragment's root view;
        // onCaptureButtonClick does not use it.
        binding.actionButton.setOnClickListener { view -> onCaptureButtonClick(view) }
    }

    companion object {
        fun createNavigation() = NavDestination(ViewIds.toSelfieHint, Bundle())
    }

}

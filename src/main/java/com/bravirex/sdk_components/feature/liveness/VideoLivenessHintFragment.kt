/*
 * Shows the video liveness hint screen, which plays the bundled liveness video and waits for the
 * capture button. Pressing it logs a captureVideoLivenessButton click under this screen's name,
 * then navigates to the capture screen through VideoLivenessFragment.createNavigation.
 */
package com.bravirex.sdk_components.feature.liveness

import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.LivenessHintBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

internal class VideoLivenessHintFragment : BaseVerificationFragment(LayoutIds.metamap_fragment_video_liveness_hint) {

    override val screenName: String = "videoLivenessHint"

    private val binding by viewBinding(LivenessHintBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same android.resource URI as the capture screen's hint video, built from the package
        // name and the ic_liveness id.
        binding.livenessVideo.setVideoUri(
            uri = "android.resource://${requireContext().packageName}/${DrawableIds.ic_liveness}".toUri()
        )
        binding.primaryButton.setOnClickListener {
            onCaptureButtonClicked(it)
        }
    }

    private fun onCaptureButtonClicked(view: View) {
        // The click event is sent before navigation starts.
        track(
            UserActionAnalyticsEvent(
                event = UserClickedEvent(),
                screenName = screenName,
                uiElement = "captureVideoLivenessButton",
            )
        )
        navigation.navigate(VideoLivenessFragment.createNavigation())
    }

    companion object {

        /**
         * Reached through the toVideoLivenessHint action with an empty Bundle, since this screen
         * reads no arguments.
         */
        fun createNavigation(): NavDestination = NavDestination(
            actionId = ViewIds.toVideoLivenessHint,
            args = Bundle()
        )
    }
}

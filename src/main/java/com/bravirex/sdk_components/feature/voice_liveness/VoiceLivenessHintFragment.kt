/*
 * Shows the hint screen that comes before voice liveness capture. On view creation it puts the
 * text from the injected BiometricRuntimeRepository into the numbers view and wires up the primary
 * button. A click records a user-click analytics event under this screen's name, then navigates to
 * the voice liveness screen. The companion builds the destination that opens this screen.
 */
package com.bravirex.sdk_components.feature.voice_liveness

import android.os.Bundle
import android.view.View
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.binding.LivenessHintsBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import app.util.repo.BiometricRuntimeRepository
import org.koin.android.ext.android.inject

internal class VoiceLivenessHintFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_voice_liveness_hint) {

    /**
     * Sent as the screen field of the click event in onCaptureButtonClick.
     */
    override val screenName = "voiceLivenessHint"

    private val hintProvider: BiometricRuntimeRepository by inject()
    private val bindingDelegate = viewBinding(LivenessHintsBinding::bind)
    private val binding by bindingDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read on every view creation, so a recreated view shows the repository's current text.
        val hint = hintProvider.getText()
        binding.numbers.text = hint

        // The method reference fits the listener's View parameter, which the handler ignores.
        binding.primaryAction.setOnClickListener(::onCaptureButtonClick)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCaptureButtonClick(view: View) {
        // Tracking happens before navigating, so the click is recorded even though the screen is
        // then left.
        track(UserActionAnalyticsEvent(UserClickedEvent(), screenName, "captureVoiceLivenessButton"))
        navigation.navigate(VoiceLivenessFragment.createNavigation())
    }

    companion object {
        fun createHintNavigation() =
            NavDestination(R.id.toVoiceLivenessHint, Bundle())
    }
}

/*
 * Runs the voice liveness capture screen, which records front-camera video with audio on a
 * 20-second timer while the user reads a phrase and digits shown on screen. The base camera
 * fragment emits recording states, and onViewCreated maps each one to UI work. Idle and Ready
 * toggle the prompt and the start button, Recording swaps in the timed record button, and Recorded
 * sends the finalized file to the upload screen or an error screen. Unavailable shows a hardware
 * error, and Finished stops the recording. A new recording starts only after a disk-space check,
 * and analytics events are tracked on the start click, at recording start, on the finish click and
 * when media is obtained.
 */
package com.bravirex.sdk_components.feature.voice_liveness

import android.os.Bundle
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.binding.VoiceLivenessBinding as MetamapFragmentVoiceLivenessBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.toFlagEmoji
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.VideoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadFragment
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import app.util.repo.BiometricRuntimeRepository
import org.koin.android.ext.android.inject

internal class VoiceLivenessFragment : VideoCameraFragment(LayoutIds.metamap_fragment_voice_liveness) {
    private val binding by viewBinding(MetamapFragmentVoiceLivenessBinding::bind)

    /**
     * Gives the title text, which is read again each time the prompt is shown.
     */
    private val phraseProvider: BiometricRuntimeRepository by inject()

    /**
     * Also sent as the screen field of the click analytics events in this fragment.
     */
    override val screenName = "voicelivenessCamera"
    override fun shouldRecordAudio(): Boolean = true

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    /**
     * Starts on the front lens. The base fragment can change it when it switches the camera.
     */
    override var lensFacing: Int = CameraSelector.LENS_FACING_FRONT

    /**
     * 20000 ms is 20 seconds, the same total that configureRecordButton passes to the record
     * button's timer.
     */
    override val timerDurationMillis: Long = 20000L

    /**
     * Ignores show and always passes false, so the base call never gets a request to show the
     * view.
     */
    override fun initPoweredByView(poweredBy: View, show: Boolean) {
        super.initPoweredByView(poweredBy, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // launchWhenStarted suspends collection while the view lifecycle is below STARTED and
        // cancels it when the view is destroyed, so binding is only touched while the view exists.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            state.collect { state ->
                when (state) {
                    is RecordingState.Idle -> {
                        // Idle still shows the primary button and text, but
                        // updateActionButton(false) removes its click listener, so tapping it does
                        // nothing.
                        showPrompt(visible = false)
                    }

                    is RecordingState.Ready -> {
                        showPrompt(visible = true)
                    }

                    is RecordingState.Recording -> {
                        configureRecordButton()
                    }

                    is RecordingState.Recorded -> {
                        // The event is a Finalize, so this branch runs once per recording, after
                        // the output file is closed.
                        handleRecordEvent(state.event)
                    }

                    is RecordingState.Unavailable -> {
                        showHardwareError()
                    }

                    is RecordingState.Finished -> {
                        // Both this state and the record button's finish listener lead to
                        // finishRecording, so the UI reset and stopRecording share one path.
                        finishRecording()
                    }
                }
            }
        }
    }

    /**
     * A plain denial shows the rationale again, while a permanent denial (below) opens the
     * permission info screen.
     */
    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigate(PermissionDenialInfoFragment.createNavigation(permission))
    }

    override val previewView: PreviewView
        get() = binding.pvPreviewView

    private fun updateActionButton(visible: Boolean) {
        // Both visibility lines run in either case, so the primary button is always visible and
        // the record button hidden; only the click listener depends on visible.
        binding.ivActionPrimary.visibility = View.VISIBLE
        binding.recordButton.visibility = View.GONE
        if (visible) {
            binding.ivActionPrimary.setOnDebouncedClickListener {
                // The click is tracked before the disk space check. Recording starts, and the
                // upload-start event is tracked, only inside the handleFullDiskSpaceOrElse block.
                AnalyticsTracking.track(
                    UserActionAnalyticsEvent(
                        UserClickedEvent(),
                        screenName,
                        "startRecordingButton"
                    )
                )
                // If the disk-space check does not pass, the block is skipped and only the click
                // event has been tracked.
                handleFullDiskSpaceOrElse {
                    record(fileName = "voice_liveness")
                    AnalyticsTracking.track(
                        BiometricEvent(
                            UploadStartedEvent(), BiometryType.VOICE_LIVENESS.label
                        )
                    )
                }
            }
        } else {
            // Clearing the listener keeps a stale start action from firing when the prompt is
            // hidden.
            binding.ivActionPrimary.setOnClickListener(null)
        }
    }

    private fun showPrompt(visible: Boolean) {
        updateActionButton(visible)
        // The phrase and the digits line are both set again on every call, including from Idle.
        binding.title.text = phraseProvider.getText()
        var digitsText =
            requireContext().getString(StringResourceIds.metamap_LivenessVoiceCapture_sayDigits)
        // Replace the {…} placeholders with the converted text of the first one
        while (digitsText.contains("{", ignoreCase = true)) {
            // Example: for "say {X} then {Y}" the group is "X", and the single regex replace turns
            // both placeholders into X.toFlagEmoji(), so the loop normally ends after one pass.
            val group = digitsText.substringAfter("{").substringBefore('}')
            digitsText = digitsText.replace(
                "\\{(.*?)\\}".toRegex(),
                group.toFlagEmoji()
            )
        }
        binding.digits.text = digitsText
    }

    private fun handleRecordEvent(event: VideoRecordEvent.Finalize) {
        // ERROR_NONE and ERROR_FILE_SIZE_LIMIT_REACHED are handled the same way, because CameraX
        // keeps the recorded file in both cases.
        when (event.error) {
            VideoRecordEvent.Finalize.ERROR_NONE,
            VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED,
            -> {
                val biometryType = BiometryType.VOICE_LIVENESS
                AnalyticsTracking.track(
                    BiometricEvent(
                        MediaObtainedUploadState(MediaSource.NATIVE_CAMERA.label),
                        biometryType.label
                    ),
                )
                // toFile() needs a file-scheme URI. frameTime is 0, and isFrontLens is taken from
                // lensFacing as it is now, after any camera switch.
                navigation.navigate(
                    VideoUploadFragment.newInstance(
                        path = event.outputResults.outputUri.toFile().absolutePath,
                        frameTime = 0,
                        isFrontLens = lensFacing == CameraSelector.LENS_FACING_FRONT,
                        biometryType = biometryType,
                    )
                )
                // This restores the idle button layout so the screen is consistent when the user
                // comes back from the upload screen.
                binding.ivActionPrimary.visibility = View.VISIBLE
                binding.recordButton.visibility = View.GONE
            }

            // An inactive source shows no error screen
            VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE -> Unit

            else ->
                navigation.navigate(
                    BaseErrorFragment.createNavigation(
                        ErrorScreenFactory.createErrorScreenWithDefaults(
                            title = getString(StringResourceIds.metamap_hardware_error_heading),
                            description = "",
                            retryLabel = getString(StringResourceIds.metamap_label_retry)
                        )
                    )
                )
        }
        // Runs after every branch, including the ignored inactive source and the error screen, so
        // the fragment always returns to its ready flow.
        setReady()
    }

    /**
     * The primary button is made INVISIBLE rather than GONE, so it keeps its layout space while
     * the record button covers it.
     */
    private fun configureRecordButton() {
        binding.ivActionPrimary.visibility = View.INVISIBLE
        binding.recordButton.visibility = View.VISIBLE
        // The second argument, 20000, matches timerDurationMillis.
        binding.recordButton.startTimer(1000L, 20000L)
        // A finish from the record button is tracked as a user click before the same teardown that
        // the Finished state uses.
        binding.recordButton.setOnFinishListener {
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    UserClickedEvent(),
                    screenName,
                    "finishRecordingButton"
                )
            )
            finishRecording()
        }
    }

    /**
     * The button is reset before it is hidden, so its timer state starts fresh for the next
     * recording, and the base recorder is stopped last.
     */
    private fun finishRecording() {
        binding.ivActionPrimary.visibility = View.VISIBLE
        binding.recordButton.reset()
        binding.recordButton.visibility = View.GONE
        stopRecording()
    }

    /**
     * Unlike the generic finalize error, this screen has a description, and setReady runs right
     * after the navigation call.
     */
    private fun showHardwareError() {
        navigation.navigate(
            BaseErrorFragment.createNavigation(
                ErrorScreenFactory.createErrorScreenWithDefaults(
                    title = getString(StringResourceIds.metamap_hardware_error_heading),
                    description = getString(StringResourceIds.metamap_hardware_error_desc),
                    retryLabel = getString(StringResourceIds.metamap_label_retry)
                )
            )
        )
        setReady()
    }

    companion object {
        /**
         * The destination takes no arguments, so an empty Bundle is passed.
         */
        fun createNavigation() = NavDestination(
            actionId = R.id.toVoiceLiveness,
            args = Bundle()
        )
    }
}

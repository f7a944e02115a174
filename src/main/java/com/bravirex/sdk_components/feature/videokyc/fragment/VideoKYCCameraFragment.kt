/*
 * Runs a video-consent recording screen on top of VideoCameraFragment. It reads the consent text
 * from the fragment arguments and collects the base class's `state` flow, mapping each
 * RecordingState to a UI step. Idle or Ready shows a start button. That button checks free disk
 * space before calling `record`. Recording shows the consent text and a timer, and enables the
 * stop button only after the minimum duration. Finished stops the timer and the recording, and a
 * Recorded finalize event leads either to the preview screen or to an error screen, after which
 * `setReady` is called.
 */
package com.bravirex.sdk_components.feature.videokyc.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.camera.core.CameraSelector
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.ConsentPreviewBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.videokyc.VideoKycFlowData
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.VideoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class VideoKYCCameraFragment : VideoCameraFragment(LayoutIds.metamap_fragment_videokyc_camera) {
    companion object {
        const val KEY_ARG_VKYC_CAMERA_FRAGMENT = "videoKYCCameraFragmentArgKeyForConsent"

        /**
         * Packs the flow data under KEY_ARG_VKYC_CAMERA_FRAGMENT, the same key that
         * `consentString` reads back, so both must change together.
         */
        fun newInstance(videoKYCFlowData: VideoKycFlowData): NavDestination {
                return NavDestination(
                    actionId = ViewIds.toVideoKYCCamera,
                    args = Bundle().apply {
                        this.putParcelable(KEY_ARG_VKYC_CAMERA_FRAGMENT, videoKYCFlowData)
                    }
                )
            }

        /**
         * The minimum gates when the stop button becomes enabled, and the maximum sets the length
         * of the circular timer.
         */
        const val VIDEO_MIN_DURATION_IN_SEC: Int = 15
        const val VIDEO_MAX_DURATION_IN_SEC: Int = 45

        /**
         * Converts whole seconds to milliseconds, e.g. 15.secondsToMillis() gives 15,000L, the
         * value used as the delay before the stop button is enabled.
         */
        fun Int.secondsToMillis() : Long = TimeUnit.SECONDS.toMillis(this.toLong())
    }

    /**
     * A denial that is not permanent only triggers the base rationale hook; nothing is navigated
     * here.
     */
    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    /**
     * A permanent denial leaves the camera and opens the info screen for that one permission.
     */
    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigate(PermissionDenialInfoFragment.createNavigation(permission))
    }

    /**
     * Binds against requireView(), so it can only be used while the fragment has a view.
     */
    private val binding: ConsentPreviewBinding by ViewBindingProperty { fragment: Fragment ->
        ConsentPreviewBinding.bind(fragment.requireView())
    }

    override val previewView: PreviewView
        get() = binding.previewView

    /**
     * Audio is captured together with the video.
     */
    override fun shouldRecordAudio(): Boolean = true

    /**
     * Resolved once, on first use; if the argument is missing, it falls back to a VideoKycFlowData
     * built with an empty string instead of throwing.
     */
    private val consentString: VideoKycFlowData by lazy {
        requireArguments().getParcelable<VideoKycFlowData>(KEY_ARG_VKYC_CAMERA_FRAGMENT)
            ?: VideoKycFlowData("")
    }

    private var toolbar: MetamapToolbar? = null

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
        // The toolbar is kept in a field after its theme is set.
        this.toolbar = toolbar
    }

    override val screenName: String = "videoKYCCamera"

    override fun initPoweredByView(poweredBy: View, darkText: Boolean) {
        // Always light text over the camera preview, whatever the caller asks for.
        super.initPoweredByView(poweredBy = poweredBy, darkText = false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collecting in the view lifecycle scope stops the state handling once the view is
        // destroyed; Idle and Ready share the same reset path.
        viewLifecycleOwner.lifecycleScope.launch {
            state.collect { state ->
                when (state) {
                    is VideoCameraFragment.RecordingState.Idle, is VideoCameraFragment.RecordingState.Ready -> resetRecordingUi()
                    is VideoCameraFragment.RecordingState.Recording -> startRecording()
                    is VideoCameraFragment.RecordingState.Recorded -> onVideoTaken(state.event)
                    is VideoCameraFragment.RecordingState.Unavailable -> showHardwareError()
                    is VideoCameraFragment.RecordingState.Finished -> stopRecordingUi()
                }
            }
        }

        // The consent text is set here but stays hidden until startRecording makes it visible.
        binding.consentText.text = consentString.text
        // The start button's label string is substituted into the title's placeholder.
        binding.titleText.text = resources.getString(
            StringResourceIds.metamap_label_tap_start_recording,
            getString(StringResourceIds.metamap_selfieVideoSteps_mobileStart_button)
        )

        binding.cancelIcon.setOnDebouncedClickListener {
            navigation.navigate(ExitFragment.createNavigation())
        }
        // The callback is registered with viewLifecycleOwner, so it goes away with the view.
        registerBackHandler()
    }

    private fun showHardwareError() {
        navigation.navigate(
            BaseErrorFragment.createNavigation(
                ErrorScreenFactory.createErrorScreenWithDefaults(
                    title = getString(StringResourceIds.metamap_hardware_error_heading),
                    description = getString(StringResourceIds.metamap_hardware_error_desc),
                    retryLabel = getString(StringResourceIds.metamap_label_try_again)
                )
            )
        )
    }

     /**
      * ERROR_NONE and ERROR_FILE_SIZE_LIMIT_REACHED both produce an output file, so both are
      * treated as a usable recording and sent to the preview.
      */
     private fun onVideoTaken(event : VideoRecordEvent.Finalize) {
         when(event.error){
             VideoRecordEvent.Finalize.ERROR_NONE, VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED -> {
                 AnalyticsTracking.track(
                     BiometricEvent(
                         uploadState = MediaObtainedUploadState(MediaSource.NATIVE_CAMERA.label),
                         biometryType = BiometryType.SELFIE_VIDEO.label
                     )
                 )
                 val uri = event.outputResults.outputUri
                 val filePath = uri.toFile().absolutePath
                 // The preview receives the file path plus whether the front lens was active.
                 val isFrontCamera = lensFacing == CameraSelector.LENS_FACING_FRONT
                 navigation.navigate(
                     VideoKYCPreviewFragment.create(
                         path = filePath,
                         isFrontLens = isFrontCamera
                     )
                 )
             }
             // For a source that went inactive, nothing is navigated; only setReady below runs.
             VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE -> {
                 // no error screen when the source went inactive
             }

             else -> {
                 // The error navigation runs on the main dispatcher in the view scope, so it is
                 // cancelled if the view is destroyed first.
                 viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                     navigation.navigate(
                         BaseErrorFragment.createNavigation(
                             ErrorScreenFactory.createErrorScreenWithDefaults(
                                 title = getString(StringResourceIds.metamap_hardware_error_heading),
                                 description = "",
                                 retryLabel = getString(StringResourceIds.metamap_label_try_again),
                             )
                         )
                     )
                 }
             }
         }
         // Runs after every branch, including success and errors, to return the base camera to its
         // ready state.
         setReady()
     }

    // region CAMERA READY AND RESET
    private fun registerBackHandler() {
        // The callback is enabled and empty, so system back does nothing while the view exists;
        // the cancel icon is the only way out.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // back press is blocked on this screen
                }
            }
        )
    }

    /**
     * Sets up the idle layout, the inverse of startRecording, and stops any timer left over from
     * an earlier recording.
     */
    private fun resetActionIv() {
        binding.progressWithTime.timerContainer.visibility = View.GONE
        binding.consentText.visibility = View.GONE
        binding.titleText.visibility = View.VISIBLE
        binding.overlayView.visibility = View.VISIBLE

        binding.progressWithTime.circularProgressbar.stopTimer()

        binding.actionButton.apply {
            visibility = View.VISIBLE
            setOnDebouncedClickListener {
                AnalyticsTracking.track(
                    UserActionAnalyticsEvent(
                        UserClickedEvent(),
                        screenName,
                        "startRecordingButton"
                    )
                )
                // 250 MB
                handleFullDiskSpaceOrElse(262144000L) {
                    // Runs only when the disk check passes; 262,144,000 bytes is 250 × 1024 ×
                    // 1024. UploadStartedEvent is tracked after record is called.
                    record("video_kyc")
                    AnalyticsTracking.track(
                        BiometricEvent(
                            uploadState = UploadStartedEvent(),
                            biometryType = BiometryType.SELFIE_VIDEO.label
                        )
                    )
                }
            }
        }
    }

    /**
     * Idle and Ready both end up here.
     */
    private fun resetRecordingUi() {
        resetActionIv()
    }

    private fun startRecording() {
        // Swaps to the recording layout: timer and consent text become visible, while the title,
        // overlay and start button are hidden.
        binding.progressWithTime.timerContainer.visibility = View.VISIBLE
        binding.consentText.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE
        binding.overlayView.visibility = View.GONE
        binding.actionButton.visibility = View.GONE

        // The timer counts VIDEO_MAX_DURATION_IN_SEC, which is 45 seconds.
        binding.progressWithTime.circularProgressbar.startTimer(durationSeconds = VIDEO_MAX_DURATION_IN_SEC)

        val stopButton = binding.progressWithTime.iBStop
        // The stop button starts disabled so that a recording cannot be ended before the minimum
        // length.
        stopButton.isEnabled = false
        stopButton.setOnDebouncedClickListener {
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    event = UserClickedEvent(),
                    screenName = screenName,
                    uiElement = "stopRecordingButton"
                )
            )
            // A manual stop takes the same path as the Finished state.
            stopRecordingUi()
        }

        // enable control after MIN_DURATION
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits 15,000 ms; if the view is destroyed first, the coroutine is cancelled and the
            // button is never enabled.
            delay(VIDEO_MIN_DURATION_IN_SEC.secondsToMillis())
            stopButton.isEnabled = true
        }
    }

    /**
     * Shared by the stop button and the Finished state: it halts the on-screen timer and then asks
     * the base class to stop recording.
     */
    private fun stopRecordingUi() {
        binding.progressWithTime.circularProgressbar.stopTimer()
        stopRecording()
    }
    // endregion
    override var lensFacing = CameraSelector.LENS_FACING_FRONT

    /**
     * HIGH_TO_LOW is the quality preference handed to the base camera.
     */
    override val qualityPreference: VideoCameraFragment.VideoQualityPreference =
        VideoCameraFragment.VideoQualityPreference.HIGH_TO_LOW

    /**
     * Evaluates to 45 × 1000 = 45,000 ms, the same length as VIDEO_MAX_DURATION_IN_SEC.
     */
    override val timerDurationMillis: Long
        get() = TimeUnit.SECONDS.toMillis(45)
}

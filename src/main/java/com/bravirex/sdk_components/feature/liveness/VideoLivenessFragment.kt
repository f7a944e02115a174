/*
 * Runs the video liveness capture screen on top of the shared video camera base class: it records
 * a clip without audio on a 20 second timer and sends the result to a preview screen. Recording
 * states from the base class flow into StateCollector, which calls back into updateActionState,
 * startLiveness, onVideoTaken, showHardwareError and showIdleState. Those calls swap between the
 * idle layout (hint video and start icon) and the recording layout (progress record button). The
 * start icon gets a recording click handler only while the state is Ready. onVideoTaken sends a
 * finished recording to preview, ignores it or shows an error screen, then calls setReady.
 */
package com.bravirex.sdk_components.feature.liveness

import android.os.Bundle
import android.view.View
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.LivenessCameraBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.core.utils.setOnDebouncedClickListener
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.camera.VideoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory.createErrorScreenWithDefaults
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VideoLivenessFragment : VideoCameraFragment(LayoutIds.metamap_fragment_liveness) {

    private val binding by viewBinding(LivenessCameraBinding::bind)

    /**
     * Starts at 0; onVideoTaken tells the preview screen whether it is still 0.
     */
    override var lensFacing: Int = 0

    /**
     * 20000 ms is 20 seconds, the same figure passed as the second argument of
     * recordButton.startProgress in startLiveness.
     */
    override val timerDurationMillis: Long = 20000L

    override val previewView: PreviewView get() = binding.previewView

    override val screenName: String = "livenessCamera"

    override fun shouldRecordAudio(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       
        // Builds an android.resource URI from the app's package name and the ic_liveness resource
        // id, so the hint video comes from bundled resources.
        binding.livenessVideo.setVideoUri(
            uri = "android.resource://${requireContext().packageName}/${com.bravirex.metamap_sdk.DrawableIds.ic_liveness}".toUri()
        )

        // Collecting in the view lifecycle scope stops delivery when the view is destroyed, so
        // StateCollector does not reach a destroyed binding, and each new view starts its own
        // collection.
        viewLifecycleOwner.lifecycleScope.launch {
            state.collect(StateCollector(this@VideoLivenessFragment))
        }

        // True when any step in the verification flow is an ESignVerificationStep; an empty step
        // list gives false.
        val anyExtraStepRequestedOtherThanLiveness = verificationFlow.steps.any { verificationStep ->
            verificationStep is ESignVerificationStep
        }

        // Exactly one of the two texts is shown: esignText when such a step exists,
        // makeTwoCirclesText otherwise.
        binding.esignText.isVisible = anyExtraStepRequestedOtherThanLiveness

        binding.makeTwoCirclesText.isVisible = !anyExtraStepRequestedOtherThanLiveness

        // The rotate icon reuses onRecordButtonClicked, which resets the record layout and
        // switches camera rather than recording.
        binding.rotateCameraIcon.setOnClickListener {
            onRecordButtonClicked(it)
        }
    }

    //region change screen appearance configuration according to passed state

    internal fun updateActionState(isReadyToRecord: Boolean) {
        // StateCollector passes false for Idle and true for Ready.
        resetActionIv(isReadyToRecord)
    }

    internal fun startLiveness() {
        // Runs on the Recording state: the start icon is hidden but keeps its space, the progress
        // button appears and the hint video is hidden.
        binding.activeActionIcon.visibility = View.INVISIBLE
        binding.recordButton.isVisible = true
        binding.livenessVideo.isVisible = false
        binding.makeTwoCirclesText.setText(StringResourceIds.metamap_slowly_make_two_circles_with_your_nose)
        binding.recordButton.startProgress(1000L, 20000L)
        // A stop tap logs a stopRecordingButton click, then goes through showIdleState, which
        // resets the layout and also calls stopRecording.
        binding.recordButton.setOnStopRecordingListener {
            track(
                UserActionAnalyticsEvent(
                    UserClickedEvent(),
                    screenName,
                    "stopRecordingButton"
                )
            )

            showIdleState()
        }
    }

    internal fun showIdleState() {
        // The start icon is shown disabled here; only a later Ready state enables it again through
        // resetActionIv.
        binding.activeActionIcon.isVisible = true
        binding.activeActionIcon.isEnabled = false
        binding.recordButton.isVisible = false
        binding.livenessVideo.isVisible = true
        binding.makeTwoCirclesText.setText(StringResourceIds.metamap_position_your_face_video)
        binding.recordButton.reset()
        stopRecording()
    }

    internal fun showHardwareError() {
        // Uses heading, description and retry label; the error branch of onVideoTaken builds a
        // similar screen without a description.
        navigation.navigate(
            BaseErrorFragment.createNavigation(
                createErrorScreenWithDefaults(
                    title = getString(StringResourceIds.metamap_hardware_error_heading),
                    description = getString(StringResourceIds.metamap_hardware_error_desc),
                    retryLabel = getString(StringResourceIds.metamap_label_retry),
                )
            )
        )
    }

    //endregion

    private fun onRecordButtonClicked(view: View) {
        // Restores the idle layout before switchCamera, so the camera switch starts from that
        // layout.
        binding.recordButton.isVisible = false
        binding.livenessVideo.isVisible = true
        binding.recordButton.reset()
        binding.makeTwoCirclesText.setText(StringResourceIds.metamap_position_your_face_video)
        switchCamera()
    }

    private fun resetActionIv(enabled: Boolean) {
        // Idle and Ready share this layout; enabled only decides whether the start icon is enabled
        // and starts a recording.
        binding.activeActionIcon.isVisible = true
        binding.livenessVideo.isVisible = true
        binding.recordButton.isVisible = false
        binding.recordButton.reset()
        binding.makeTwoCirclesText.setText(StringResourceIds.metamap_position_your_face_video)
        binding.activeActionIcon.isEnabled = enabled

        // The disabled case clears the view's click listener, so a handler left from an earlier
        // Ready state cannot start a recording.
        if (enabled) {
            binding.activeActionIcon.setOnDebouncedClickListener {
                track(
                    UserActionAnalyticsEvent(
                        UserClickedEvent(),
                        screenName,
                        "startRecordingButton"
                    )
                )

                // The click is logged first; record and the upload-started event run only inside
                // handleFullDiskSpaceOrElse's block.
                handleFullDiskSpaceOrElse {
                    record(fileName = "video_liveness")
                    track(
                        BiometricEvent(
                            uploadState = UploadStartedEvent(),
                            biometryType = BiometryType.SELFIE_VIDEO.label,
                        )
                    )
                }
            }
        } else {
            binding.activeActionIcon.setOnClickListener(null)
        }
    }

    internal fun onVideoTaken(event: VideoRecordEvent.Finalize) {
        // ERROR_FILE_SIZE_LIMIT_REACHED is handled the same as ERROR_NONE, so a clip stopped by
        // the size limit still goes to preview.
        when (event.error) {
            VideoRecordEvent.Finalize.ERROR_NONE,
            VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED,
            -> {
                track(
                    BiometricEvent(
                        uploadState = MediaObtainedUploadState(MediaSource.NATIVE_CAMERA.label),
                        biometryType = BiometryType.SELFIE_VIDEO.label,
                    )
                )
                // toFile accepts only a file-scheme URI, so the recording output must be a file.
                val savedUri = event.outputResults.outputUri
                val videoPath = savedUri.toFile().absolutePath
                navigation.navigate(
                    VideoLivenessPreviewFragment.createDestination(
                        videoPath,
                        lensFacing == 0
                    )
                )
            }

            // Nothing is shown and there is no navigation, but setReady below still runs.
            VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE -> {
                // ignore
            }

            else -> {
                // Any other error code opens an error screen, launched on the main dispatcher in
                // the view lifecycle scope, so it is dropped if the view goes away first.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    navigation.navigate(
                        BaseErrorFragment.createNavigation(
                            createErrorScreenWithDefaults(
                                title = getString(StringResourceIds.metamap_hardware_error_heading),
                                retryLabel = getString(StringResourceIds.metamap_label_retry),
                            )
                        )
                    )
                }
            }

        }

        // Runs after every branch, including after navigating to preview or to an error screen.
        setReady()
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.setTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onPermissionDenied(vararg permission: String) {
        // A plain denial goes to onPermissionRationaleShown, while a permanent one opens the
        // denial info screen for that permission.
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigate(PermissionDenialInfoFragment.createNavigation(permission))
    }

    override fun initPoweredByView(poweredBy: View, poweredByVisibility: Boolean) {
        // Ignores the requested visibility and always passes false to the base implementation.
        super.initPoweredByView(poweredBy, false)
    }

    companion object {
        /**
         * Opened by VideoLivenessHintFragment through the toLiveness action, with an empty Bundle.
         */
        fun createNavigation(): NavDestination = NavDestination(
            actionId = ViewIds.toLiveness,
            args = Bundle()
        )
    }
}

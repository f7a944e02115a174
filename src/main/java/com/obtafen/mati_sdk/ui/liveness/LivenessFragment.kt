/*
 * Runs the liveness video capture screen on top of VideoCameraFragment, which does the recording,
 * and reacts to its callbacks. One action button alternates between start and stop handlers while
 * a looping hint video plays. Starting swaps in the stop icon, blinks the recording indicator and
 * locks the button for the minimum duration. Stopping, by tap or by the maximum duration, hides
 * the controls until the base class reports a saved file or an error. Those callbacks restore the
 * views on the main dispatcher, then navigate to the preview or stay here.
 */
package com.obtafen.mati_sdk.ui.liveness

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.camera.VideoCameraFragment
import com.obtafen.mati_sdk.ui.media.MediaErrorFragment
import com.obtafen.mati_sdk.ui.media.blink
import com.obtafen.mati_sdk.ui.permission_denial.PermissionDenialInfoFragment
import com.obtafen.mati_sdk.widgets.MatiToolbar
import com.obtafen.mati_sdk.widgets.RoundVideoView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LivenessFragment : VideoCameraFragment(R.layout.fragment_liveness) {

    override val screenName = "livenessCamera"
    override val previewViewId = R.id.previewView
    override var lensFacing: Int = 0

    override fun configureToolbar(toolbar: MatiToolbar) {
        toolbar.changeTheme(MatiToolbar.Theme.NONE)
    }

    companion object {
        /**
         * Both values are in milliseconds: stop unlocks 1000 ms after start, and the base class
         * receives 10000 ms through getMaxDuration.
         */
        private const val VIDEO_MIN_DURATION = 1000L
        private const val VIDEO_MAX_DURATION = 10000L

        fun destination() = MatiDestination(R.id.to_liveness, Bundle())
    }

    private lateinit var actionIv: ImageView
    private lateinit var livenessHintTv: TextView
    private lateinit var livenessHintRvv: RoundVideoView
    private lateinit var indicatorIv: ImageView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before setValues, because reading an unassigned lateinit view throws
        // UninitializedPropertyAccessException.
        initViews(view)
        setValues()
    }

    private fun initViews(view: View) {
        actionIv = view.findViewById(R.id.action_primary)
        livenessHintTv = view.findViewById(R.id.liveness_hint_tv)
        livenessHintRvv = view.findViewById(R.id.liveness_hint_rvv)
        indicatorIv = view.findViewById(R.id.recording_indicator_img)
    }

    private fun setValues() {
        resetActionIv()
        livenessHintTv.isVisible = true
        livenessHintTv.setText(R.string.label_start)
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // bundled clip can be played like any other video URI.
        val livenessVideoUri = Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${requireContext().packageName}/${R.raw.ic_liveness}")
        livenessHintRvv.playLooping(livenessVideoUri)
    }

    private fun resetActionIv() {
        actionIv.isVisible = true
        actionIv.setImageResource(R.drawable.ic_start_liveness)
        // Each call replaces the previous listener, so the same view switches between the start
        // and stop handlers without a state flag.
        actionIv.setSingleClickListener {
            track(UserAction("startRecordingButton", Clicked(), screenName))
            handleFullDiskSpaceOrElse { startLiveness() }
        }
    }

    private fun startLiveness() {
        // isEnabled stays false from here, so a stop tap 400 ms into recording is ignored until
        // the delayed coroutine below re-enables it.
        actionIv.isEnabled = false
        actionIv.setImageResource(R.drawable.ic_stop_liveness)
        actionIv.setSingleClickListener {
            track(UserAction("stopRecordingButton", Clicked(), screenName))
            stopLiveness()
        }
        // Stop button becomes usable only after the minimum recording time
        lifecycleScope.launch {
            // lifecycleScope cancels this delay if the fragment's lifecycle is destroyed, and the
            // button is then never re-enabled.
            delay(VIDEO_MIN_DURATION)
            actionIv.isEnabled = true
        }
        showIndicator()
        livenessHintTv.setText(R.string.label_stop)
        startRecordingVideo()
    }

    private fun stopLiveness() {
        actionIv.isEnabled = false
        // resetViews puts back the start icon and shows the hint, and the next two lines hide both
        // again. The screen stays empty and the button disabled until onVideoSaved or
        // onVideoCaptureException calls resetViews once more.
        resetViews()
        livenessHintTv.isInvisible = true
        actionIv.isInvisible = true
        stopRecordingVideo()
    }

    private fun resetViews() {
        resetIndicator()
        livenessHintTv.isVisible = true
        resetActionIv()
    }

    private fun showIndicator() {
        indicatorIv.isVisible = true
        indicatorIv.blink(500L)
    }

    private fun resetIndicator() {
        indicatorIv.clearAnimation()
        indicatorIv.isInvisible = true
    }

    override fun getMaxDuration() = VIDEO_MAX_DURATION

    override fun onMaxDurationReached() {
        // Hitting the time limit follows the same path as a user tap on stop.
        stopLiveness()
    }

    override fun onVideoSaved(file: File) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Views are restored before navigating, so coming back to this screen shows the start
            // button ready for a new take.
            actionIv.isEnabled = true
            resetViews()
            navigation.navigateTo(LivenessPreviewFragment.destination(file.absolutePath))
        }
    }

    override fun onVideoCaptureException(videoCaptureError: Int, message: String, cause: Throwable?) {
        lifecycleScope.launch(Dispatchers.Main) {
            // On a capture error the user stays here with the start button enabled and can simply
            // record again.
            actionIv.isEnabled = true
            resetViews()
        }

    }

    override fun onUseCaseBindingFailed(exc: Exception) {
        super.onUseCaseBindingFailed(exc)
        lifecycleScope.launch(Dispatchers.Main) {
            navigation.navigateTo(MediaErrorFragment.destination("Hardware error", "Error code ${exc.message}"))
        }
    }

    /**
     * A plain denial is handled exactly as if the permission rationale had been shown.
     */
    override fun onPermissionDenied(vararg permission: String) = onPermissionRationaleShown()

    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigateTo(PermissionDenialInfoFragment.destination(permission))
    }

    override fun onFrontBackCamerasNotFound() {
        navigation.navigateTo(MediaErrorFragment.destination(
            "Hardware error",
            "Could not open the camera"
        ))
    }
}

/*
 * Runs the voice liveness capture screen: it shows digits from kycVm for the user to read aloud
 * and records a front-camera video through the VideoCameraFragment base. One action button cycles
 * from Start, which begins recording, to Done, which hides the button, rearms Start and stops
 * recording. The base class reports results through onVideoSaved, onVideoCaptureException,
 * onMaxDurationReached and the camera and permission hooks. These restore the button and route to
 * the upload, error or permission screens.
 */
package com.obtafen.mati_sdk.ui.liveness

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.lifecycle.lifecycleScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.setSingleClickListener
import com.obtafen.mati_sdk.ui.BiometryType
import com.obtafen.mati_sdk.ui.camera.VideoCameraFragment
import com.obtafen.mati_sdk.ui.media.MediaErrorFragment
import com.obtafen.mati_sdk.ui.permission_denial.PermissionDenialInfoFragment
import com.obtafen.mati_sdk.ui.utils.toFlagEmoji
import com.obtafen.mati_sdk.widgets.MatiToolbar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoiceLivenessFragment : VideoCameraFragment(R.layout.fragment_voice_liveness) {

    private lateinit var actionTv: TextView
    private lateinit var digitsTv: TextView
    private lateinit var titleTv: TextView

    override val previewViewId get() = R.id.previewView

    /**
     * Starts on the front lens; the base class can switch it through setLensFacing.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT

    override fun getLensFacing(): Int {
        return lensFacing
    }

    override fun setLensFacing(lensFacing: Int) {
        this.lensFacing = lensFacing
    }

    override fun configureToolbar(toolbar: MatiToolbar) {
        toolbar.changeTheme(MatiToolbar.Theme.NONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setValues()
    }

    private fun initViews(v: View) {
        actionTv = v.findViewById(R.id.doneTv)
        digitsTv = v.findViewById(R.id.digitsTv)
        titleTv = v.findViewById(R.id.titleTv)
    }

    private fun setValues() {
        resetActionButton()
        digitsTv.text = kycVm.voiceDataText
        var title = requireContext().getString(R.string.LivenessVoiceCapturesayDigits)
        // Replace each {COUNTRY_CODE} placeholder with the matching flag emoji
        while (title.contains("{", true)) {
            // Takes the text between the first '{' and the next '}', which is the same span the
            // lazy regex below matches first, so each pass converts and removes exactly one
            // placeholder; for example, "Say {MX}" needs one pass.
            val countryCode = title.substringAfter("{").substringBefore('}')
            title = Regex("\\{(.*?)\\}").replaceFirst(title, countryCode.toFlagEmoji())
        }
        titleTv.text = title
    }

    private fun resetActionButton() {
        actionTv.setText(R.string.label_start)
        // setSingleClickListener replaces the earlier handler, so calling this again turns a Done
        // button back into a Start button.
        actionTv.setSingleClickListener {
            track(UserAction("startRecordingButton", Clicked(), screenName))
            // Recording starts only from inside the callback given to handleFullDiskSpaceOrElse.
            handleFullDiskSpaceOrElse {
                startVoiceLiveness()
            }
        }
    }

    private fun startVoiceLiveness() {
        // The button is switched to Done before recording starts, so the next tap stops the
        // recording instead of starting it again.
        changeActionBehaviour()
        startRecordingVideo()
    }

    private fun changeActionBehaviour() {
        // The button stays disabled for 1000 ms after Start, which stops a quick double tap from
        // ending the recording at once.
        actionTv.isEnabled = false
        actionTv.setText(R.string.label_done)
        actionTv.setSingleClickListener {
            track(UserAction("doneButton", Clicked(), screenName))
            onVideoRecordingFinished()
        }
        // The coroutine runs in lifecycleScope, so it is cancelled with the fragment's lifecycle.
        lifecycleScope.launch {
            delay(1000)
            actionTv.isEnabled = true
        }
    }

    /**
     * Both a Done tap and onMaxDurationReached end up here. The button stays hidden until
     * onVideoSaved or onVideoCaptureException makes it visible again.
     */
    fun onVideoRecordingFinished() {
        actionTv.visibility = View.INVISIBLE
        resetActionButton()
        stopRecordingVideo()
    }

    override fun onUseCaseBindingFailed(exc: Exception) {
        super.onUseCaseBindingFailed(exc)

        // Moves to the main dispatcher before it touches views or navigation.
        lifecycleScope.launch(Dispatchers.Main) {
            resetActionButton()
            navigation.navigateTo(MediaErrorFragment.destination("Hardware error", "Error code ${exc.message}"))
        }
    }

    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigateTo(PermissionDenialInfoFragment.destination(permission))
    }

    override fun onFrontBackCamerasNotFound() {
        navigation.navigateTo(MediaErrorFragment.destination("Hardware error", "Could not open the camera"))
    }

    override fun onVideoSaved(file: File) {
        lifecycleScope.launch(Dispatchers.Main) {
            resetActionButton()
            navigation.navigateTo(
                VideoUploadFragment.destination(
                    file.absolutePath,
                    0,
                    BiometryType.VOICE_LIVENESS
                )
            )
            // Restores the visibility that onVideoRecordingFinished set to INVISIBLE.
            actionTv.visibility = View.VISIBLE
        }
    }

    override fun onVideoCaptureException(videoCaptureError: Int, message: String, cause: Throwable?) {
        lifecycleScope.launch(Dispatchers.Main) {
            resetActionButton()
            navigation.navigateTo(MediaErrorFragment.destination("Hardware error", "Video could not be saved"))
            actionTv.visibility = View.VISIBLE
        }
    }

    override fun onMaxDurationReached() {
        onVideoRecordingFinished()
    }

    /**
     * The base class calls onMaxDurationReached when a recording reaches this limit.
     */
    override val maxDuration: Long get() = VIDEO_MAX_DURATION

    override val screenName: String get() = "voicelivenessCamera"

    companion object {
        private const val VIDEO_MIN_DURATION: Long = 1000
        private const val VIDEO_MAX_DURATION: Long = 10000

        fun destination(): MatiDestination {
            return MatiDestination(
                actionId = R.id.to_voice_liveness,
                args = Bundle()
            )
        }
    }
}

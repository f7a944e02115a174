package com.bravirex.sdk_components.feature.videokyc

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenInputData
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.feature.videokyc.fragment.VideoKYCCameraFragment
import com.bravirex.sdk_components.feature.videokyc.fragment.VideoKYCPreviewFragment
import com.bravirex.sdk_components.feature.videokyc.fragment.VideoKYCRationaleFragment
import com.bravirex.sdk_components.feature.videokyc.fragment.VideoKYCUploadFragment
import com.bravirex.stubs.android.StandInCamera
import com.bravirex.stubs.android.StandInStorage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The video agreement of flow-video-agreement from the public start. The camera screen opens with
 * the stand-in device (stubs/android), but CameraX can't record under Robolectric, so the stand-in
 * plays the recorder and hands the screen the end of a recording of the run's clip.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoKYCTest {

    private val clip = File("stubs/android/agreement.mp4")

    @Test
    fun `the rationale is paged through, a clip the stub rejects is retried, and the agreement is accepted`() {
        val app = RuntimeEnvironment.getApplication()
        StandInCamera.install(app)
        StandInStorage.install(app)
        val watcher = ScreenWatcher.start("stub-client-id", "flow-video-agreement")
        val activity = watcher.activity as VerificationActivity
        fun click(id: Int) = watcher.currentScreen()!!.requireView().findViewById<View>(id).performClick()
        // The stand-in plays the recorder: the camera screen gets CameraX's finalize event for the clip.
        fun record(clip: File) {
            assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoKYCCameraFragment })
            val camera = watcher.currentScreen() as VideoKYCCameraFragment
            // the agreement of flows.json, read aloud while recording
            assertEquals("I agree to the terms of this verification and that this video is recorded.", camera.requireView().findViewById<TextView>(R.id.tvConsentText).text.toString())
            StandInCamera.finishRecording(camera, clip)
            assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoKYCPreviewFragment })
        }

        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoKYCRationaleFragment })
        val rationale = watcher.currentScreen()!!
        val pager = rationale.requireView().findViewById<ViewPager2>(R.id.rationaleMessagePager)
        for (page in 0..2) {
            assertTrue(watcher.runUntil(5_000) { pager.currentItem == page && rationale.childFragmentManager.findFragmentByTag("f$page")?.view != null })
            // the first two pages go on through their secondary "Next" button, the last opens the camera
            val button = if (page < 2) ViewIds.btnActionSecondary else ViewIds.btnActionPrimary
            rationale.childFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<View>(button).performClick()
        }

        // a cut clip (no index box): the stub rejects it; retry returns to the preview, retake to the camera
        record(File.createTempFile("cut", ".mp4").apply { writeBytes(clip.readBytes().copyOf(2000)) })
        click(ViewIds.ivUpload)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoKYCUploadFragment })
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is BaseErrorFragment })
        val error = watcher.currentScreen()!!.requireArguments().getParcelable<ErrorScreenInputData>("InputBundleArgumentKey")!!
        assertEquals(MediaVerificationError.VALIDATION_ERROR.errorKey, error.mediaVerificationId)
        click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoKYCPreviewFragment })
        click(ViewIds.ivRetryCTA)
        record(clip)
        click(ViewIds.ivUpload)
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is VerificationSuccessFragment })
    }
}

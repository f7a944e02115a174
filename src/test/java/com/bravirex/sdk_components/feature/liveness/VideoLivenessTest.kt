package com.bravirex.sdk_components.feature.liveness

import android.view.View
import android.widget.TextView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.stubs.android.StandInCamera
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The video liveness step of flow-liveness from the public start. CameraX can't record here, so the
 * stand-in camera (stubs/android) plays the recorder and hands the camera screen the run's clip.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoLivenessTest {

    /**
     * Both paths are relative to the test's working directory.
     */
    private val portrait = File("stubs/android/liveness.mp4")
    private val landscape = File("stubs/android/liveness-landscape.mp4")

    @Test
    fun `a clip is recorded, rejected for no face, recorded again and accepted`() {
        StandInCamera.install(RuntimeEnvironment.getApplication())
        val watcher = ScreenWatcher.start("stub-client-id", "flow-liveness")
        val activity = watcher.activity as VerificationActivity
        // The view is looked up on whichever screen is current when click runs, so one helper
        // serves every screen.
        fun click(id: Int) = watcher.currentScreen()!!.requireView().findViewById<View>(id).performClick()
        // record starts by waiting for the camera screen, so it also works after the error
        // screen's button returns there.
        fun record(clip: File): File {
            assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoLivenessFragment })
            val file = StandInCamera.finishRecording(watcher.currentScreen()!!, clip)
            assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoLivenessPreviewFragment })
            click(ViewIds.ivUpload)
            assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoUploadFragment })
            return file
        }

        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoLivenessHintFragment })
        click(ViewIds.btnActionPrimary)
        // The landscape clip is the one the stub rejects.
        val rejected = record(landscape)

        // the stub finds no face: the clip is dropped, the error screen stands over the camera screen
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is BaseErrorFragment })
        val title = watcher.currentScreen()!!.requireView().findViewById<TextView>(ViewIds.tvErrorTitle).text
        assertEquals(activity.getString(StringResourceIds.metamap_label_error_vl_noface), title.toString())
        // The rejected clip's file must be gone once the error shows.
        assertFalse(rejected.exists())
        // The error screen's primary button leads back to the camera screen for a second
        // recording.
        click(ViewIds.btnActionPrimary)
        // The portrait clip passes, and the flow ends on the success screen.
        record(portrait)
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is VerificationSuccessFragment })
    }
}

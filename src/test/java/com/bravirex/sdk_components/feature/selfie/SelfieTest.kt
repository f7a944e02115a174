/*
 * Runs flow-selfie from the start screen with StandInCamera installed on the application before
 * the watcher starts. Each picture is handed over by takePicture, which repeats
 * StandInCamera.answer until it returns true and then waits for the preview. The run takes a
 * landscape picture, retakes it, uploads it and gets the face-not-detected error, then retries
 * with the portrait picture and reaches success.
 */
package com.bravirex.sdk_components.feature.selfie

import android.view.View
import android.widget.TextView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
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
 * The selfie step of flow-selfie from the public start, with the stand-in camera (stubs/android):
 * the camera screen falls back to the camera app, which hands over the run's pictures.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelfieTest {

    private val portrait = File("stubs/android/selfie.jpg")
    private val landscape = File("stubs/android/selfie-landscape.jpg")

    @Test
    fun `a selfie is taken, retaken, rejected for no face, retried and accepted`() {
        StandInCamera.install(RuntimeEnvironment.getApplication())
        val watcher = ScreenWatcher.start("stub-client-id", "flow-selfie")
        val activity = watcher.activity as VerificationActivity
        // The id is looked up only in the current screen's view, so a click lands on the screen on
        // top and not on one beneath it.
        fun click(id: Int) = watcher.currentScreen()!!.requireView().findViewById<View>(id).performClick()
        fun takePicture(input: File) {
            // runUntil calls answer again until it returns true, for up to 20 s.
            assertTrue(watcher.runUntil(20_000) { StandInCamera.answer(activity, input) })
            assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is SelfiePreviewFragment })
        }

        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is SelfieHintFragment })
        click(ViewIds.btnActionPrimary)
        takePicture(landscape)
        // retake drops the first picture and opens the camera again
        val first = File(watcher.currentScreen()!!.requireArguments().getString("ARG_PATH")!!)
        click(ViewIds.ivRetryCTA)
        takePicture(landscape)
        assertFalse(first.exists())
        click(ViewIds.ivUploadCTA)

        // the stub finds no face: the error screen, over the camera screen
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is BaseErrorFragment })
        // The title is read from the error screen's own view and compared with the string resource
        // resolved through the activity, so the check follows the current locale.
        val title = watcher.currentScreen()!!.requireView().findViewById<TextView>(ViewIds.tvErrorTitle).text
        assertEquals(activity.getString(StringResourceIds.metamap_label_biometric_face_not_detected), title.toString())
        click(ViewIds.btnActionPrimary)
        // After the error's primary button the camera is asked for a picture again; the portrait
        // file is the one that leads to success.
        takePicture(portrait)
        click(ViewIds.ivUploadCTA)
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is VerificationSuccessFragment })
    }
}

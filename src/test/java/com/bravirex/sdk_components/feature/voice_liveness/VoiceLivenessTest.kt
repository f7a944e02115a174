package com.bravirex.sdk_components.feature.voice_liveness

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadFragment
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.feature.liveness.VideoLivenessHintFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.stubs.android.StandInCamera
import java.io.File
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The voice liveness step of flow-voice from the public start, with the stand-in camera playing the
 * recorder (stubs/android): the digits come from the stub, the microphone is first denied.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoiceLivenessTest {

    @Test
    fun `the stub's digits are read, the microphone is denied then granted, a rejected clip brings new digits, the next is accepted`() {
        val app = RuntimeEnvironment.getApplication()
        // Installs the cameras before the SDK is launched, as install() requires; install() also
        // grants CAMERA and RECORD_AUDIO.
        StandInCamera.install(app)
        // Must follow install(), which granted RECORD_AUDIO; revoking it here leaves only the
        // camera granted, so the step has to ask for the microphone.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val controller = ScreenWatcher.launch("stub-client-id", "flow-voice")
        val activity = controller.get()
        val watcher = ScreenWatcher(activity)
        // Looks views up in whatever screen is current at call time; the !! fails the test when no
        // screen is showing.
        fun text(id: Int) = watcher.currentScreen()!!.requireView().findViewById<TextView>(id).text.toString()
        fun click(id: Int) = watcher.currentScreen()!!.requireView().findViewById<View>(id).performClick()
        // the digits the stub keeps on the verification's voice input
        fun stubDigits(): String {
            // Reads the stub server's copy of this verification, using the id prefetched at
            // launch, so the test compares against the digits the server holds right now rather
            // than a fixed value.
            val inputs = JSONObject(URL("https://api.idcheck.example/stub/verifications/${activity.viewModel.prefetchedData.verificationId}").readText()).getJSONArray("inputs")
            // Picks the input whose id is "voice-video" and returns its data.text; first() throws
            // if the stub has no such input, which fails the test.
            return (0 until inputs.length()).map { inputs.getJSONObject(it) }.first { it.getString("id") == "voice-video" }.getJSONObject("data").getString("text")
        }
        fun record(clip: File) {
            // Hands the current screen the clip as its finalized recording; this must run while
            // the recording screen is current, because the listener is looked up on that fragment.
            StandInCamera.finishRecording(watcher.currentScreen()!!, clip)
            // Every recording, accepted or not, first goes through the upload screen.
            assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VideoUploadFragment })
        }

        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VoiceLivenessHintFragment })
        val first = stubDigits()
        // The hint screen must show exactly the digits the server holds.
        assertEquals(first, text(ViewIds.tvLivenessNumbers))
        click(ViewIds.btnActionPrimary)

        // the microphone is denied for good: the permission screen; granted in the settings, back to the camera
        assertTrue(watcher.runUntil(10_000) { shadowOf(activity).lastRequestedPermission != null })
        // Answers the permission request by hand; the denied result stands for the user refusing.
        val request = shadowOf(activity).lastRequestedPermission
        // Only the microphone is requested, since install() already granted the camera.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is PermissionDenialInfoFragment })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Mimics leaving for the settings app and coming back; the next assertion shows that this
        // lifecycle alone brings the flow back to the recording screen.
        controller.pause().stop().restart().start().resume()
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VoiceLivenessFragment })
        // The digits are unchanged after the permission detour, so no new challenge was fetched.
        assertEquals(first, text(ViewIds.tvTitle))

        // the stub finds no face and sets new digits: the error screen over the camera, which shows them
        record(File("stubs/android/liveness-landscape.mp4"))
        // Allows a longer limit than the other waits, because the upload and the stub's check both
        // come before the result.
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is BaseErrorFragment })
        // Compares with the string resource rather than a literal, so the check does not depend on
        // the run's locale.
        assertEquals(activity.getString(StringResourceIds.metamap_label_error_vl_noface), text(ViewIds.tvErrorTitle))
        click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VoiceLivenessFragment })
        val next = stubDigits()
        // A rejected clip must leave the server holding different digits from the first challenge.
        assertNotEquals(first, next)
        assertEquals(next, text(ViewIds.tvTitle))

        // accepted: the flow moves on to its next step, the video liveness
        record(File("stubs/android/liveness.mp4"))
        // Only the accepted clip moves the flow past voice liveness.
        assertTrue(watcher.runUntil(20_000) { watcher.currentScreen() is VideoLivenessHintFragment })
    }
}

/*
 * Drives a verification through the SDK's public start against the backend stub, then reads back
 * what the stub recorded under that verification id. It compares the trackActivity events as
 * ordered strings and expects a single trackSignals message with device, battery and sensors data.
 * The same run throws a crash on another thread and checks that it passes through the SDK's
 * handler to the handler set before. It also checks that destroying the activity puts that earlier
 * handler back. A second class fakes a rooted build through Build.TAGS and expects the activity to
 * finish at once with a toast and RESULT_CANCELED.
 */
package com.bravirex.sdk_components.analytics

import android.app.Activity
import android.os.Build
import android.view.View
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.VerificationSdk
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.base.di.SdkKoinContext
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.crash_reporter.reporter.CrashReporter
import com.bravirex.sdk_components.crash_reporter.reporter.SentryCrashReporter
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.feature.webcontainer.WebVerificationFragment
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * What the backend stub's /sdk-stats receives on a run from the public start: the start screen, a
 * step (flow-web's first web step), and out through the exit screen. And the SDK's crash handler.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStatsTest {

    /**
     * The default handler is process-wide, so it is captured when the test instance is built,
     * before the test or the SDK replaces it, and put back after each test even if an assertion
     * fails midway.
     */
    private val saved = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(saved)

    /**
     * Looks the view up on the fragment the watcher reports as current; with no current screen the
     * !! fails the test instead of clicking nothing.
     */
    private fun ScreenWatcher.click(id: Int) = currentScreen()!!.requireView().findViewById<View>(id).performClick()

    /**
     * Each call reads the stub's record afresh, so it can be polled until the expected events have
     * arrived.
     */
    private fun stats(verificationId: String) =
        JSONObject(URL("https://api.idcheck.example/stub/stats/$verificationId").readText())

    /** "name screen element state" of each trackActivity message, as far as it has them. */
    private fun JSONObject.events() = getJSONArray("trackActivity").let { events ->
        (0 until events.length()).map { i ->
            val details = events.getJSONObject(i).getJSONObject("details")
            // Keys absent from a message's details are dropped, so a message with currentScreen
            // verificationStart, uiElement startButton and userActionType clicked becomes
            // "userAction verificationStart startButton clicked", and one with only
            // verificationState started becomes "verification started".
            listOf("currentScreen", "uiElement", "userActionType", "navigationState", "verificationState")
                .mapNotNull { key -> details.opt(key)?.toString() }
                .joinToString(" ", prefix = events.getJSONObject(i).getString("name") + " ")
        }
    }

    @Test
    fun `the stub receives the run's events in order and one signals message, and a crash reaches the reporter`() {
        val handedOn = mutableListOf<Throwable>()
        // The earlier handler only records, so a crash does not end the test process and the test
        // can see whether the SDK passed it on.
        val earlier = Thread.UncaughtExceptionHandler { _, e -> handedOn += e }
        // Installed before the launch, so the handler the SDK sets up during the run sits on top
        // of this one, and tearing the activity down is expected to restore it.
        Thread.setDefaultUncaughtExceptionHandler(earlier)

        val controller = ScreenWatcher.launch("stub-client-id", "flow-web")
        val activity = controller.get()
        val watcher = ScreenWatcher(activity)
        // The long wait covers the prefetch that must finish before the start screen shows; the
        // later screens get shorter waits.
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        watcher.click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is WebVerificationFragment })
        // Back from the first web step opens the exit screen instead of closing the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is ExitFragment })
        // On the exit screen the primary button is the one that leaves; the events below name it
        // cancelButton.
        watcher.click(ViewIds.btnActionPrimary)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)

        val verificationId = activity.viewModel.prefetchedData.verificationId
        // The stats reach the stub asynchronously, so this polls until the last recorded event is
        // a verification-state message, then takes one fresh read to compare in full.
        assertTrue(watcher.runUntil(10_000) { stats(verificationId).events().lastOrNull()?.startsWith("verification") == true })
        val stats = stats(verificationId)
        // List equality checks each event at its position, so a reordered, missing or extra event
        // fails.
        assertEquals(
            listOf(
                "navigation verificationStart opened",
                "userAction verificationStart startButton clicked",
                "verification started",
                "navigation webVerification opened",
                "navigation verificationExit opened",
                "userAction verificationExit cancelButton clicked",
                "verification canceled"
            ),
            stats.events()
        )
        val signals = stats.getJSONArray("trackSignals")
        assertEquals(1, signals.length())
        val device = signals.getJSONObject(0).getJSONObject("data")
        assertTrue(device.has("device") && device.has("battery") && device.has("sensors"))

        // While the verification lives, the Sentry reporter's handler reports an uncaught exception
        // (Sentry has no address: nothing is sent), then hands it on to the earlier handler.
        assertTrue(SdkKoinContext.get().get<CrashReporter>() is SentryCrashReporter)
        // While the verification is alive, the SDK's handler has replaced the test's one as the
        // default.
        assertNotSame(earlier, Thread.getDefaultUncaughtExceptionHandler())
        val crash = IllegalStateException("crash in the SDK's process")
        // Throwing on a fresh thread and joining it means the default handler has run before the
        // next assertion; the test thread itself never sees the exception.
        Thread { throw crash }.apply { start(); join() }
        // The very same exception instance is handed on, and only once.
        assertEquals(listOf<Throwable>(crash), handedOn)
        controller.pause().stop().destroy()
        assertSame(earlier, Thread.getDefaultUncaughtExceptionHandler())
    }
}

/** The start's device check: on a rooted device (a test-keys build) the SDK says so and leaves. */
@RunWith(RobolectricTestRunner::class)
class RootedDeviceStartTest {

    @Test
    fun `a rooted device ends the verification at its start`() {
        // Set before anything starts, so the SDK's device check at the start sees a test-keys
        // build.
        ReflectionHelpers.setStaticField(Build::class.java, "TAGS", "test-keys")
        val host = Robolectric.buildActivity(ScreenWatcher.HostActivity::class.java).setup().get()
        VerificationSdk.startFlow(host, "stub-client-id", "flow-web", Metadata(Config()))
        // startFlow asks the host to start VerificationActivity for a result; Robolectric only
        // records that intent, so the activity is built from it by hand.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        // Only create() is run, because the rooted check is expected to finish the activity during
        // creation.
        val activity = Robolectric.buildActivity(VerificationActivity::class.java, intent).create().get()

        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(StringResourceIds.metamap_device_rooted), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

/*
 * Sends analytics events through AnalyticsTracking to trackers set in AnalyticsRegistry and checks
 * the JSON messages DefaultAnalyticsDataMapper builds for them. Each test registers a
 * RecordingTracker, which keeps each mapped message instead of sending it, so assertions read the
 * sent list in tracking order. setUp starts Koin with an Application and a Json before any event
 * is tracked.
 */
package com.bravirex.sdk_components.analytics

import android.app.Application
import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.AnalyticsRegistry
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.DefaultAnalyticsDataMapper
import com.bravirex.sdk_components.analytics.events.EventTracker
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.eSign.ESignAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.email.EmailEvent
import com.bravirex.sdk_components.analytics.events.phone.PhoneAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.process.ProcessAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.process.ProcessStoppedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.FailedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtainedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadCompletedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadSkippedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserSelectionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.webVerification.WebVerificationEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.base.di.SdkKoinContext
import kotlinx.serialization.json.Json
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackingTest {

    /** Records what a socket tracker would send: the mapper's message for each event. */
    private class RecordingTracker(private val mapper: DefaultAnalyticsDataMapper) : EventTracker {
        /**
         * Messages in the order track was called.
         */
        val sent = mutableListOf<JSONObject>()
        override fun <T> track(event: AnalyticsEvent<T>) {
            sent += mapper.create(event)
        }
    }

    /**
     * Fixed ids the assertions below look for: merchant-1, verification-1 as trackingId and
     * identity-1.
     */
    private fun mapper() =
        DefaultAnalyticsDataMapper(null, "merchant-1", "verification-1", "identity-1", "en", "es", "uuid-1")

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        // Loaded on top, so a Koin started by another test still serves the mapper.
        SdkKoinContext.start(application, emptyList())
        SdkKoinContext.get().loadModules(listOf(module {
            single<Application> { application }
            single { Json { ignoreUnknownKeys = true } }
        }))
        // The registry is shared across tests, so it is emptied before each one.
        AnalyticsRegistry.setTrackers(emptyList())
    }

    @Test
    fun `a tracked event reaches the registered tracker as the mapper's message`() {
        val tracker = RecordingTracker(mapper())
        AnalyticsRegistry.setTrackers(listOf(tracker))

        // One click on the start screen's back button.
        AnalyticsTracking.track(UserActionAnalyticsEvent(UserClickedEvent(), "startScreen", "backButton"))

        // single fails unless exactly one message was recorded.
        val message = tracker.sent.single()
        assertEquals("userAction", message.getString("name"))
        assertEquals("verification-1", message.getString("trackingId"))
        assertEquals(1, message.getInt("version"))
        // clientTimestamp must be an ISO-8601 UTC time with milliseconds.
        assertTrue(message.getString("clientTimestamp").matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))
        // Event-specific fields and the mapper's ids and SDK info sit under details.
        val details = message.getJSONObject("details")
        assertEquals("clicked", details.getString("userActionType"))
        assertEquals("startScreen", details.getString("currentScreen"))
        assertEquals("backButton", details.getString("uiElement"))
        assertEquals("merchant-1", details.getString("merchantId"))
        assertEquals("identity-1", details.getString("identityId"))
        assertEquals("android", details.getJSONObject("sdk").getString("type"))
    }

    @Test
    fun `events before registration are dropped and a new registration replaces the trackers`() {
        // Two trackers show whether a later setTrackers adds to or replaces the earlier list.
        val first = RecordingTracker(mapper())
        val second = RecordingTracker(mapper())
        val click = UserActionAnalyticsEvent(UserClickedEvent(), "startScreen", "nextButton")

        // Tracked before any tracker is set, so nothing records it.
        AnalyticsTracking.track(click)
        AnalyticsRegistry.setTrackers(listOf(first))
        AnalyticsRegistry.setTrackers(listOf(second))
        AnalyticsTracking.track(click)

        // first got nothing: it was replaced before the second click.
        assertEquals(0, first.sent.size)
        assertEquals(1, second.sent.size)
    }

    @Test
    fun `each step's event wrapper reaches the tracker under its name with its state`() {
        val tracker = RecordingTracker(mapper())
        AnalyticsRegistry.setTrackers(listOf(tracker))

        // One event per wrapper type, each with a different upload or action state.
        listOf(
            BiometricEvent(UploadStartedEvent(), "selfie"),
            DocumentAnalyticsEvent(MediaObtainedUploadState("gallery"), 0),
            EmailEvent(FailedUploadState("OTHER", "wrong code", 1)),
            PhoneAnalyticsEvent(UploadStartedEvent()),
            ESignAnalyticsEvent(UploadCompletedEvent(), 2),
            WebVerificationEvent("web-questionnaire", UploadSkippedEvent()),
            ProcessAnalyticsEvent(ProcessStoppedEvent(), "socket error"),
            UserActionAnalyticsEvent(UserSelectionAnalyticsEvent("es"), "languageSelect", "languageItem")
        ).forEach { AnalyticsTracking.track(it) }

        // Each wrapper maps to its own message name, in the order tracked.
        assertEquals(
            listOf("biometryUpload", "documentUpload", "emailVerification", "phoneVerification",
                "electronicSignature", "webVerification", "processEvent", "userAction"),
            tracker.sent.map { it.getString("name") }
        )
        // Index 0 is the biometric started upload, index 5 the skipped web verification.
        assertEquals("started", tracker.sent[0].getJSONObject("details").getString("uploadState"))
        assertEquals("skipped", tracker.sent[5].getJSONObject("details").getString("uploadState"))
    }
}

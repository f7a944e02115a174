/*
 * Runs the optional email flow against the stub from the public start through to the success
 * screen. The skip link must show on the email screen. Using it must move the flow on without an
 * address, and the stub must record the step's value as "skipped".
 */
package com.bravirex.sdk_components.feature.email

import android.view.View
import com.bravirex.example.ScreenWatcher
import com.bravirex.example.StubBackend
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An optional email step (flow-email-optional) offers a skip, and the skip moves the flow on. */
@RunWith(RobolectricTestRunner::class)
class EmailSkipTest {

    /**
     * lazy defers starting the flow until the test first touches the watcher.
     */
    private val watcher by lazy { ScreenWatcher.start("stub-client-id", "flow-email-optional") }

    @Test
    fun `an optional email step is skipped and the flow goes on`() {
        // The start screen gets the longest wait; each later screen gets 30_000.
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        watcher.view(ViewIds.btnActionPrimary).performClick()
        assertTrue(watcher.runUntil(30_000) { watcher.currentScreen() is EmailSubmissionFragment })
        // The skip is shown only because this flow marks the email step optional.
        assertEquals(View.VISIBLE, watcher.view(ViewIds.utvSkip).visibility)

        watcher.view(ViewIds.utvSkip).performClick()
        assertTrue(watcher.runUntil(30_000) { watcher.currentScreen() is VerificationSuccessFragment })
        // The stub stores the literal "skipped" as the input's value rather than an address.
        assertEquals("skipped", StubBackend.input("email-address-with-confirmation-code").getString("value"))
    }
}

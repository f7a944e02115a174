/*
 * Walks flow-phone-optional to the phone input, checks that the skip link is visible there, clicks
 * it and waits for the success screen. Afterwards it reads the phone input from StubBackend and
 * expects its value to be "skipped", so the check covers what reached the backend as well as what
 * the screen shows.
 */
package com.bravirex.sdk_components.feature.phonevalidation

import android.view.View
import com.bravirex.example.ScreenWatcher
import com.bravirex.example.StubBackend
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.PhoneInputFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An optional phone step (flow-phone-optional) offers a skip, and the skip moves the flow on. */
@RunWith(RobolectricTestRunner::class)
class PhoneSkipTest {

    private val watcher by lazy { ScreenWatcher.start("stub-client-id", "flow-phone-optional") }

    @Test
    fun `an optional phone step is skipped and the flow goes on`() {
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        watcher.view(ViewIds.btnActionPrimary).performClick()
        assertTrue(watcher.runUntil(30_000) { watcher.currentScreen() is PhoneInputFragment })
        // PhoneVerificationTest expects the same view to be GONE on the required step.
        assertEquals(View.VISIBLE, watcher.view(ViewIds.utvSkip).visibility)

        watcher.view(ViewIds.utvSkip).performClick()
        assertTrue(watcher.runUntil(30_000) { watcher.currentScreen() is VerificationSuccessFragment })
        assertEquals("skipped", StubBackend.input("phone-number-with-confirmation-code").getString("value"))
    }
}

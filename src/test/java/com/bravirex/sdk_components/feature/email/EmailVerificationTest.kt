package com.bravirex.sdk_components.feature.email

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bravirex.example.ScreenWatcher
import com.bravirex.example.StubBackend
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionFragment
import com.bravirex.sdk_components.feature.email.email_validation.EmailVerificationFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.widget.PassCodeView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The email step as a host runs it, against the backend stub (flow-email): an address refused
 * before sending, one that gets a code, a wrong code, a resend once its timer has run out, and the
 * right code moving the flow on. The email screens read the time from the Robolectric clock
 * (instrumented), so the 30 s cool-down passes as the test advances that clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.bravirex.sdk_components.feature.email"])
class EmailVerificationTest {

    private val watcher by lazy { ScreenWatcher.start("stub-client-id", "flow-email") }

    private fun view(id: Int) = watcher.view(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun await(done: () -> Boolean) = assertTrue(watcher.runUntil(30_000, done = done))

    /** Lets a second pass on the Robolectric clock: the send buttons take one click a second. */
    private fun aSecondLater() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun enterCode(code: String) {
        val passCode = view(R.id.pcvPassCode) as PassCodeView
        passCode.requestFocus() // the view group takes keys when focused
        code.forEach { passCode.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (it - '0'))) }
    }

    @Test
    fun `an invalid address is refused, a valid one gets a code, and a resend after the timer brings a code that passes`() {
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        view(ViewIds.btnActionPrimary).performClick()
        await { watcher.currentScreen() is EmailSubmissionFragment }
        assertEquals(View.GONE, view(ViewIds.utvSkip).visibility) // the step is not optional

        (view(ViewIds.etEmail) as EditText).setText("user@example")
        view(ViewIds.tvActionPrimary).performClick()
        await { view(ViewIds.tvError).visibility == View.VISIBLE }
        assertEquals("This email address is not valid.", text(ViewIds.tvError))
        assertTrue(StubBackend.input("email-address-with-confirmation-code").isNull("data")) // nothing was sent

        (view(ViewIds.etEmail) as EditText).setText("user@example.com")
        aSecondLater()
        view(ViewIds.tvActionPrimary).performClick()
        await { watcher.currentScreen() is EmailVerificationFragment }
        val code = StubBackend.code("email")
        // the resend waits for its timer
        await { view(R.id.tvResendTimer).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, view(R.id.btnActionPrimary).visibility)

        enterCode(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        await { view(R.id.tvError).visibility == View.VISIBLE && view(R.id.pbProgress).visibility != View.VISIBLE }
        assertEquals("Attempts left: 4", text(R.id.tvError))

        await { aSecondLater(); view(R.id.btnActionPrimary).visibility == View.VISIBLE }
        view(R.id.btnActionPrimary).performClick()
        await { StubBackend.code("email") != code && view(R.id.pbProgress).visibility != View.VISIBLE }
        enterCode(StubBackend.code("email"))
        await { watcher.currentScreen() is VerificationSuccessFragment }
        assertEquals("user@example.com", StubBackend.input("email-address-with-confirmation-code").getString("value"))
    }
}

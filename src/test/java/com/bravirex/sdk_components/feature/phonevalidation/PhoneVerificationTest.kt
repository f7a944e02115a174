/*
 * Drives the required phone step against StubBackend: it chooses Australia by search, sends a
 * number, goes back and sends it again, enters a wrong code five times, then enters a fresh code
 * after a resend. Small helpers wrap the lazily started watcher: view and text read the current
 * screen's views, await applies a 30 s limit, exactly builds measure specs and enterCode types
 * digits as key events. The right code is read from StubBackend.code("phone"), so the test never
 * has to know it in advance. At the end the backend's phone input must hold the number in full
 * international form, +61412345678.
 */
package com.bravirex.sdk_components.feature.phonevalidation

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.example.ScreenWatcher
import com.bravirex.example.StubBackend
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.PhoneInputFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.SelectPhoneCodeFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.SmsInputFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.widget.PassCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The phone step as a host runs it, against the backend stub (flow-phone): the number with its
 * country, the code the stub's SMS stand-in sent, wrong codes until none are left, a resend, and
 * the right code moving the flow on.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneVerificationTest {

    private val watcher by lazy { ScreenWatcher.start("stub-client-id", "flow-phone") }

    private fun view(id: Int) = watcher.view(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun await(done: () -> Boolean) = assertTrue(watcher.runUntil(30_000, done = done))

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private fun enterCode(code: String) {
        val passCode = view(R.id.pcvPassCode) as PassCodeView
        passCode.requestFocus()
        // Each character becomes the key code KEYCODE_0 plus its digit value, so '7' gives
        // KEYCODE_7; only the characters '0' to '9' give digit keys.
        code.forEach { passCode.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (it - '0'))) }
    }

    @Test
    fun `a number with its country gets a code, wrong codes count down, a resend brings a code that passes`() {
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        view(ViewIds.btnActionPrimary).performClick()
        await { watcher.currentScreen() is PhoneInputFragment }
        assertEquals(View.GONE, view(ViewIds.utvSkip).visibility) // the step is not optional

        view(ViewIds.tvCountryCode).performClick()
        await { watcher.currentScreen() is SelectPhoneCodeFragment }
        (view(ViewIds.svSearch) as EditText).setText("austral")
        val list = view(ViewIds.rvPhoneCode) as RecyclerView
        // Measured at 480 by 800 px and laid out by hand, since no view holder exists before
        // layout; the single match for the partial text "austral" then has a row that can be
        // clicked.
        await { list.adapter!!.itemCount == 1 && list.run { measure(exactly(480), exactly(800)); layout(0, 0, 480, 800); findViewHolderForAdapterPosition(0) != null } }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        await { watcher.currentScreen() is PhoneInputFragment && text(ViewIds.tvCountryCode).contains("+61") }

        (view(ViewIds.etPhone) as EditText).setText("412345678")
        view(ViewIds.btnActionPrimary).performClick()
        await { watcher.currentScreen() is SmsInputFragment }
        // back and on again with the number already sent: it goes on as shown, spaced out, and its
        // last three digits still show
        watcher.activity.onBackPressedDispatcher.onBackPressed()
        await { watcher.currentScreen() is PhoneInputFragment }
        view(ViewIds.btnActionPrimary).performClick()
        await { watcher.currentScreen() is SmsInputFragment }
        // The subtitle doubles as the failure message; for 412345678 it must end with +61, six
        // masks and 678.
        assertTrue(text(R.id.tvSubtitle), text(R.id.tvSubtitle).endsWith("+61 ●●●●●●678"))
        val code = StubBackend.code("phone")
        // Each digit is shifted up by one modulo 10, so every position differs from the real code:
        // 459 becomes 560, and a 9 wraps round to 0.
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")

        // Five tries: the first shows the error, the next three the attempts left, the fifth none.
        val hints = (1..5).map {
            view(R.id.pcvPassCode).performClick()
            enterCode(wrong)
            // A try counts as finished only when the hint is visible and the progress bar is not,
            // so the hint read next belongs to this try.
            await { view(R.id.tvErrorHint).visibility == View.VISIBLE && view(R.id.pbProgress).visibility != View.VISIBLE }
            text(R.id.tvErrorHint)
        }
        assertEquals(listOf("The code is not correct.", "Attempts left: 3", "Attempts left: 2", "Attempts left: 1", "No attempts left"), hints)

        view(ViewIds.btnActionPrimary).performClick()
        // The stub must hold a code different from the one read before, and the pass-code view
        // must be enabled, before the new code is typed.
        await { StubBackend.code("phone") != code && view(R.id.pcvPassCode).isEnabled }
        enterCode(StubBackend.code("phone"))
        await { watcher.currentScreen() is VerificationSuccessFragment }
        assertEquals("+61412345678", StubBackend.input("phone-number-with-confirmation-code").getString("value"))
    }
}

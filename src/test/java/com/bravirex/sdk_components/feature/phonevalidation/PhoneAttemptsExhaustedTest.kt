/*
 * Drives the phone step of flow-phone from the start screen: it picks France through the country
 * search, then sends the same number four times, waiting after each send until the screen has left
 * the number input or its error text shows. The watcher is created lazily on first use, so the
 * activity starts inside the test body. Only after the fourth send does the test expect the
 * attempts-exhausted screen, whose primary button must finish the activity with RESULT_CANCELED.
 */
package com.bravirex.sdk_components.feature.phonevalidation

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.PhoneInputFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.SelectPhoneCodeFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Sends count whether the backend takes the number or not: the fourth number it refuses (too short
 * for its country's code) ends the phone step on the attempts-exhausted screen.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneAttemptsExhaustedTest {

    private val watcher by lazy { ScreenWatcher.start("stub-client-id", "flow-phone") }

    /**
     * Every later wait shares this 30 s limit and fails the test through assertTrue when runUntil
     * returns false.
     */
    private fun await(done: () -> Boolean) = assertTrue(watcher.runUntil(30_000, done = done))

    @Test
    fun `four refused sends show the attempts-exhausted screen, whose exit cancels`() {
        // The first screen alone gets 90 s, three times the limit of the later waits.
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        watcher.view(ViewIds.btnActionPrimary).performClick()
        await { watcher.currentScreen() is PhoneInputFragment }
        watcher.view(ViewIds.tvCountryCode).performClick()
        await { watcher.currentScreen() is SelectPhoneCodeFragment }
        (watcher.view(ViewIds.svSearch) as EditText).setText("france")
        val list = watcher.view(ViewIds.rvPhoneCode) as RecyclerView
        // findViewHolderForAdapterPosition gives null for a row that was never laid out, so the
        // condition below measures and lays out the list itself, 480 by 480 px, on every poll.
        val spec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY)
        // One row left means the search for "france" has narrowed the adapter to a single country.
        await { list.adapter!!.itemCount == 1 && list.run { measure(spec, spec); layout(0, 0, 480, 480); findViewHolderForAdapterPosition(0) != null } }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        await { watcher.currentScreen() is PhoneInputFragment }

        repeat(4) {
            // typing again brings the input back from its error; a second later the button takes a click again
            (watcher.view(ViewIds.etPhone) as EditText).setText("155634")
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            watcher.view(ViewIds.btnActionPrimary).performClick()
            // The wait ends on either outcome, a screen change or a visible tvError, and does not
            // check which.
            await { watcher.currentScreen() !is PhoneInputFragment || watcher.view(ViewIds.tvError).visibility == View.VISIBLE }
        }
        await { watcher.currentScreen() is AttemptsExhaustedFragment }

        watcher.view(ViewIds.btnActionPrimary).performClick()
        // isFinishing together with RESULT_CANCELED shows that the exit ended the activity as a
        // cancel.
        assertTrue(watcher.activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(watcher.activity).resultCode)
    }
}

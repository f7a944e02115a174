/*
 * Hosts a PassCodeView in a bare activity and types 1, 2, A, 3, 4, 5 and then delete, sending each
 * as a down/up pair. The recorded changes show how the view behaves: the letter is dropped, the
 * code completes at four digits, and a fifth digit is refused once the code is full. Delete then
 * reports "123" as incomplete.
 */
package com.bravirex.sdk_components.widget

import android.app.Activity
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PassCodeViewTest {

    @Test
    fun `digit keys fill the code up to its length and delete takes the last one back`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PassCodeView(activity)
        activity.setContentView(view)
        // Lets the pending layout run before the view takes focus.
        ShadowLooper.idleMainLooper()
        view.requestFocus()
        // Each entry records the code and its completeness at that moment.
        val changes = mutableListOf<Pair<String, Boolean>>()
        view.onChangeListener = object : PassCodeView.OnCodeChangeListener {
            override fun onCodeChanged(code: String, isComplete: Boolean) {
                changes += code to isComplete
            }
        }

        listOf(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DEL).forEach {
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        }

        // The letter key and the fifth digit add no entries, so only five changes are reported for
        // seven keys.
        assertEquals(
            listOf("1" to false, "12" to false, "123" to false, "1234" to true, "123" to false),
            changes
        )
        assertEquals("123", view.enteredCode)
    }
}

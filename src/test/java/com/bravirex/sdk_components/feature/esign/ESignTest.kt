/*
 * Drives the e-signature step against the stub the way a host would. signDocuments starts a flow
 * and passes the start screen. It then scrolls each of two document pages to its end, which
 * enables that page, and signs the second page with a typed name. finishAndReadStub leaves the
 * success screen, takes the verification id from the activity's result intent, and fetches the
 * stub's record for it over HTTP. A caller must pass the pair from signDocuments into
 * finishAndReadStub. The two test classes differ only in flow: one must also draw a touch
 * signature, and the other must have none stored.
 */
package com.bravirex.sdk_components.feature.esign

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts [flowId] as a host does, reads both documents of its e-signature step to their end (each
 * downloaded from the stub) and signs the last one with a typed name; [checkName] runs on the name
 * field and the sign button first.
 */
private fun signDocuments(flowId: String, checkName: (EditText, View) -> Unit = { _, _ -> }): Pair<VerificationActivity, ScreenWatcher> {
    // The activity is kept alongside the watcher because finishAndReadStub reads its result code
    // and intent through Robolectric shadows.
    val activity = ScreenWatcher.launch("stub-client-id", flowId).get()
    val watcher = ScreenWatcher(activity)
    assertTrue(watcher.runUntil(180_000) { watcher.currentScreen() is StartVerificationFragment })
    watcher.currentScreen()!!.requireView().findViewById<View>(ViewIds.btnActionPrimary).performClick()

    // The page is looked up anew on each call by its index as a fragment tag. The result is null
    // while the current screen is not ESignHostFragment or the tag is not added yet, which lets
    // the waits poll it.
    fun page(index: Int): View? = (watcher.currentScreen() as? ESignHostFragment)
        ?.childFragmentManager?.findFragmentByTag(index.toString())?.view
    for (index in 0..1) {
        // takeIf returns null until the list has laid out a child, so the wait ends only once the
        // downloaded PDF is on screen.
        fun pages() = page(index)?.findViewById<RecyclerView>(ViewIds.rvPdf)?.takeIf { it.childCount > 0 }
        assertTrue(watcher.runUntil(60_000) { pages() != null })
        // Each stub document is expected to render as a single item.
        assertEquals(1, pages()!!.adapter!!.itemCount)
        // Read to the end before it can be passed.
        assertFalse(page(index)!!.findViewById<View>(ViewIds.btnNext).isEnabled)
        // Scrolling by 10_000 takes the list to its end, and reaching the end is what enables
        // btnNext.
        pages()!!.scrollBy(0, 10_000)
        assertTrue(page(index)!!.findViewById<View>(ViewIds.btnNext).isEnabled)
        // Only page 0 is left through btnNext. Page 1 holds the name field and the sign button.
        if (index == 0) page(0)!!.findViewById<View>(ViewIds.btnNext).performClick()
    }
    val name = page(1)!!.findViewById<EditText>(ViewIds.etName)
    val sign = page(1)!!.findViewById<View>(ViewIds.btnSign)
    // checkName can try bad names first. Whatever it leaves is overwritten by the accepted name on
    // the next line.
    checkName(name, sign)
    name.setText("Jane Roe")
    assertTrue(sign.isEnabled)
    sign.performClick()
    return activity to watcher
}

/** Leaves the success screen and reads what the stub recorded for the verification. */
private fun finishAndReadStub(activity: VerificationActivity, watcher: ScreenWatcher): JSONObject {
    // The success screen's primary button ends the activity, which lets its result be read.
    assertTrue(watcher.runUntil(60_000) { watcher.currentScreen() is VerificationSuccessFragment })
    watcher.currentScreen()!!.requireView().findViewById<View>(ViewIds.btnActionPrimary).performClick()
    assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    val verificationId = shadowOf(activity).resultIntent.getStringExtra("ARG_VERIFICATION_ID")
    // The e-signature input is expected first in the stub's inputs array.
    val state = JSONObject(URL("https://api.idcheck.example/stub/verifications/$verificationId").readText())
    val esign = state.getJSONArray("inputs").getJSONObject(0)
    assertEquals("electronic-signature", esign.getString("id"))
    return esign.getJSONObject("data").also {
        assertEquals("Jane Roe", it.getString("fullName"))
        // One read detail per document is expected, so two.
        assertEquals(2, it.getJSONArray("readDetails").length())
        assertTrue(it.getBoolean("complete"))
    }
}

/**
 * The e-signature step as a host runs it, against the backend stub: flow-esign (two PDFs, typed
 * name, touch signature).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ESignTest {

    @Test
    fun `an empty or malformed name is refused, and the typed name and the drawn signature reach the stub`() {
        val (activity, watcher) = signDocuments("flow-esign") { name, sign ->
            name.setText("")
            // An empty name keeps the sign button disabled.
            assertFalse(sign.isEnabled)
            // A digit inside an otherwise valid name is refused in the same way.
            name.setText("J4ne Roe")
            assertFalse(sign.isEnabled)
        }
        // With a touch signature in the flow, signing the name opens the drawing pad instead of
        // finishing.
        assertTrue(watcher.runUntil(60_000) { watcher.currentScreen() is ESignatureTouchSignFragment })
        val pad = watcher.currentScreen()!!.requireView()
        val canvas = pad.findViewById<View>(R.id.signatureViewNV)
        // All three events share one timestamp. They form a single stroke from (10, 5) through
        // (80, 40) to (120, 60), since y is half of x.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 120f).forEach { (action, x) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 2, 0))
        }
        pad.findViewById<View>(ViewIds.btnSign).performClick()
        // The drawn signature reaches the stub with kind "png".
        assertEquals("png", finishAndReadStub(activity, watcher).getJSONObject("touchSignature").getString("kind"))
    }
}

/** flow-esign-typed: no touch signature, so the flow moves on once the name is accepted. */
@RunWith(RobolectricTestRunner::class)
class ESignTypedNameTest {

    @Test
    fun `without touch signature the accepted name ends the step`() {
        val (activity, watcher) = signDocuments("flow-esign-typed")
        // Without the pad the stub's data has no touchSignature key at all.
        assertFalse(finishAndReadStub(activity, watcher).has("touchSignature"))
    }
}

/*
 * Exercises the web container steps, driving them through the JavaScript bridge rather than
 * through a loaded page. startWebFlow launches the flow, waits until the start screen lists the
 * web step's translated title, and presses start. webPage polls for the WebView of the web
 * verification screen that differs from the one already seen, which is how a test waits for the
 * next step. post() calls the object registered as "AndroidBridge" with a message type and an
 * empty JSON payload. The cases cover skip and completion with the activity result, close and
 * continue through the exit screen, the error screen, and a load timeout with retry.
 */
package com.bravirex.sdk_components.feature.webcontainer

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The web container steps of the stub's flow-web (two web steps), from the public start. The SDK
 * starts once per JVM, so each case is a class of its own. Robolectric's WebView loads no page:
 * the tests post to AndroidBridge what the stub's page posts.
 */
private fun startWebFlow(): Pair<VerificationActivity, ScreenWatcher> {
    val activity = ScreenWatcher.launch("stub-client-id", "flow-web").get()
    val watcher = ScreenWatcher(activity)
    // Launching includes the SDK's start, so this first wait is by far the longest.
    assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
    // the start screen lists the web steps by the titles their translations give
    val steps = watcher.currentScreen()!!.requireView().findViewById<RecyclerView>(R.id.rvVerificationStep)
    // The row may not be bound yet, so the safe call lets the poll keep going until the title
    // appears.
    assertTrue(watcher.runUntil(10_000) { steps.findViewById<TextView>(ViewIds.tvVerificationSteps)?.text == "Questionnaire" })
    watcher.click(ViewIds.btnActionPrimary)
    // Returns the activity as well, because the tests read its result and prefetched verification
    // id.
    return activity to watcher
}

private fun ScreenWatcher.click(id: Int) = currentScreen()!!.requireView().findViewById<View>(id).performClick()

/** The page of the web step that shows next (after [previous]). */
private fun ScreenWatcher.webPage(previous: WebView? = null): WebView {
    // Assigned inside the polling lambda so that the last value seen can be returned after the
    // wait.
    var page: WebView? = null
    assertTrue(runUntil(10_000) {
        page = (currentScreen() as? WebVerificationFragment)?.view?.findViewById(ViewIds.wvWebVerification)
        // Identity comparison: a step counts as "next" only when its WebView is a different object
        // from [previous].
        page != null && page !== previous
    })
    // Non-null here whenever the assertion above passed.
    return page!!
}

private fun WebView.post(type: String) =
    (shadowOf(this).getJavascriptInterface("AndroidBridge") as AndroidBridge).postMessage(type, "{}")

@RunWith(RobolectricTestRunner::class)
class WebVerificationTest {

    @Test
    fun `each web step opens its page, skip moves on, the handshake and completion finish the verification`() {
        val (activity, watcher) = startWebFlow()
        val verificationId = activity.viewModel.prefetchedData.verificationId
        val first = watcher.webPage()
        // The first page's address carries both the verification id and the step id.
        assertEquals(
            "https://product.idcheck.example/web-questionnaire?verificationId=$verificationId&stepId=web-questionnaire",
            shadowOf(first).lastLoadedUrl
        )
        // Each page opens with a handshake before its other messages, as the page itself would do.
        first.post("Handshake")
        // Skip on the first web step moves the flow to the second step.
        first.post("Skip")

        val second = watcher.webPage(previous = first)
        // Only the start of the address is checked for the second step.
        assertTrue(shadowOf(second).lastLoadedUrl.startsWith("https://product.idcheck.example/web-survey?"))
        second.post("Handshake")
        // the screen answers the handshake on the page
        assertTrue(watcher.runUntil(5_000) { shadowOf(second).lastEvaluatedJavascript?.contains("Handshake") == true })
        // This message stands for the page's completion; on the last web step it ends the
        // verification with the success screen.
        second.post("Interrupt")
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is VerificationSuccessFragment })

        watcher.click(ViewIds.btnActionPrimary)
        // The success screen's button closes with RESULT_OK and returns the verification id as an
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(verificationId, shadowOf(activity).resultIntent.getStringExtra("ARG_VERIFICATION_ID"))
    }
}

@RunWith(RobolectricTestRunner::class)
class WebVerificationCloseTest {

    @Test
    fun `the page's close leaves through the exit screen, and continue returns to a page that still listens`() {
        val (activity, watcher) = startWebFlow()
        val first = watcher.webPage().apply { post("Handshake"); post("Close") }
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is ExitFragment })
        // Continue on the exit screen goes back to the same web step.
        watcher.click(R.id.btnActionContinueToVerification)
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is WebVerificationFragment })
        // The original WebView still receives messages after the round trip through the exit
        // screen, so Skip still moves the flow on.
        first.post("Skip")
        watcher.webPage(previous = first).post("Close")
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is ExitFragment })
        watcher.click(ViewIds.btnActionPrimary)
        // Confirming the exit closes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

@RunWith(RobolectricTestRunner::class)
class WebVerificationErrorTest {

    @Test
    fun `the page's error shows the error screen`() {
        val (_, watcher) = startWebFlow()
        // No completion follows the handshake here; the error message alone must lead to the error
        // screen.
        watcher.webPage().run { post("Handshake"); post("Error") }
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is BaseErrorFragment })
    }
}

@RunWith(RobolectricTestRunner::class)
class WebVerificationTimeoutTest {

    @Test
    fun `a page that times out loads again on retry, and its completion moves on once`() {
        val (_, watcher) = startWebFlow()
        val first = watcher.webPage()
        // no handshake within the load time: the timeout screen
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is BaseErrorFragment })
        // The error screen's primary button retries, which reloads the page.
        watcher.click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is WebVerificationFragment })
        // Messages go to the WebView captured before the timeout, which the retried screen still
        // uses.
        first.post("Handshake")
        first.post("Interrupt")
        val second = watcher.webPage(previous = first)
        assertTrue(shadowOf(second).lastLoadedUrl.startsWith("https://product.idcheck.example/web-survey?"))
        // Lets queued work run with no exit condition, so any second completion would have time to
        // take effect.
        watcher.runUntil(2_000) { false }
        // Still on a web step, so the single completion advanced the flow only once.
        assertTrue(watcher.currentScreen() is WebVerificationFragment)
    }
}

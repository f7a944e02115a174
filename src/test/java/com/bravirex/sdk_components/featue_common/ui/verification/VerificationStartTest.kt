/*
 * Runs the SDK's public start from a host activity. startFlow asks the host to start
 * VerificationActivity for a result, the test builds that activity from the recorded intent, and a
 * ScreenWatcher follows its fragments. The tests count the steps the start screen lists for a
 * flow, close through the exit screen and check that the host gets RESULT_CANCELED. They also
 * check that a later start in the same process lists its own flow's steps.
 */
package com.bravirex.sdk_components.featue_common.ui.verification

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.example.ScreenWatcher
import com.bravirex.metamap_sdk.VerificationSdk
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start as a host runs it, against the backend stub (stubs/flows.json): the public start, the
 * prefetch, the start screen, and the result the host gets back.
 */
@RunWith(RobolectricTestRunner::class)
class VerificationStartTest {

    /**
     * An empty activity is enough to act as the caller of startFlow.
     */
    class HostActivity : Activity()

    /**
     * Built on first use and then shared by every start in the same test.
     */
    private val host by lazy { Robolectric.buildActivity(HostActivity::class.java).setup().get() }

    private fun start(clientId: String, flowId: String? = null): Pair<VerificationActivity, ScreenWatcher> {
        VerificationSdk.startFlow(host, clientId, flowId, Metadata(Config()))
        // Robolectric does not launch the requested activity, so it is built from the intent
        // recorded on the host, and setup() takes it to resumed.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(VerificationActivity::class.java, intent).setup().get()
        return activity to ScreenWatcher(activity)
    }

    private fun ScreenWatcher.listedSteps(): Int {
        // The long wait covers the prefetch that must finish before the start screen shows.
        assertTrue(runUntil(90_000) { currentScreen() is StartVerificationFragment })
        // Counts adapter items rather than laid-out rows, so steps off screen count too.
        return currentScreen()!!.requireView().findViewById<RecyclerView>(com.bravirex.metamap_sdk.R.id.rvVerificationStep).adapter!!.itemCount
    }

    private fun ScreenWatcher.click(id: Int) = currentScreen()!!.requireView().findViewById<View>(id).performClick()

    @Test
    fun `the start screen lists the flow's steps and cancelling hands RESULT_CANCELED to the host`() {
        val (activity, watcher) = start("stub-client-id", "flow-full")
        // documents, selfie, phone and email; the consent step is not listed
        assertEquals(4, watcher.listedSteps())

        // The close icon is looked up on the activity, not on the current fragment.
        activity.findViewById<View>(ViewIds.ivClose).performClick()
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is ExitFragment })
        watcher.click(ViewIds.btnActionPrimary)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun `a second start in the same process runs its own verification`() {
        val (first, firstWatcher) = start("stub-client-id", "flow-selfie")
        assertEquals(1, firstWatcher.listedSteps())
        first.findViewById<View>(ViewIds.ivClose).performClick()
        assertTrue(firstWatcher.runUntil(5_000) { firstWatcher.currentScreen() is ExitFragment })
        firstWatcher.click(ViewIds.btnActionPrimary)
        assertTrue(first.isFinishing)

        // Through the same host, this start lists 4 steps rather than flow-selfie's 1, so it does
        // not reuse the first run's flow.
        val (_, watcher) = start("stub-client-id", "flow-full")
        assertEquals(4, watcher.listedSteps())
    }
}

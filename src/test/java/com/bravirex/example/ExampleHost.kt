package com.bravirex.example

import android.app.Activity
import androidx.fragment.app.Fragment
import com.bravirex.metamap_sdk.VerificationSdk
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's example host: an app screen that starts the SDK with a client id and a flow
 * id (system properties sdk.clientId and sdk.flowId), taps Start, prints each SDK screen it reaches
 * up to the flow's first step and writes a PNG of it under target/screens/. It needs the backend stub running (README, "Start").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHost {

    class HostActivity : Activity()

    @Test
    fun run() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The host's metadata names the backend: a config without env is production.
        VerificationSdk.startFlow(host, System.getProperty("sdk.clientId", "stub-client-id"), System.getProperty("sdk.flowId"), Metadata(Config()))
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(VerificationActivity::class.java, intent).setup().get()
        val watcher = ScreenWatcher(activity)
        var count = 0
        val show = { screen: Fragment ->
            val name = screen.javaClass.simpleName
            val file = File("target/screens/%02d-%s.png".format(++count, name))
            watcher.snapshot(file)
            println("screen: $name -> $file")
        }
        if (watcher.runUntil(60_000, show) { watcher.currentScreen() is StartVerificationFragment }) {
            watcher.view(ViewIds.btnActionPrimary).performClick()
            watcher.runUntil(20_000, show) { watcher.currentScreen() !is StartVerificationFragment }
        }
    }
}

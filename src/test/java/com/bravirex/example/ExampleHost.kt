package com.bravirex.example

import android.app.Activity
import com.bravirex.metamap_sdk.VerificationSdk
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
 * id (system properties sdk.clientId and sdk.flowId), prints each SDK screen it reaches and writes
 * a PNG of it under target/screens/. It needs the backend stub running (README, "Start").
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
        watcher.runUntil(60_000, onScreen = { screen ->
            val name = screen.javaClass.simpleName
            val file = File("target/screens/%02d-%s.png".format(++count, name))
            watcher.snapshot(file)
            println("screen: $name -> $file")
        }) { watcher.currentScreen() is StartVerificationFragment }
    }
}

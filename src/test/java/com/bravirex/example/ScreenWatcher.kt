package com.bravirex.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bravirex.metamap_sdk.VerificationSdk
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * Runs the main looper of an SDK activity while its work goes on (network, socket), and reports
 * each screen the nav host shows.
 */
class ScreenWatcher(val activity: FragmentActivity) {

    private var last: Fragment? = null

    fun currentScreen(): Fragment? =
        activity.supportFragmentManager.findFragmentById(ViewIds.nav_host_fragment)
            ?.childFragmentManager?.fragments?.lastOrNull()

    /** Idles until [done] holds or [timeoutMillis] pass; [onScreen] hears each new screen. */
    fun runUntil(timeoutMillis: Long, onScreen: (Fragment) -> Unit = {}, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            currentScreen()?.takeIf { it !== last && it.view != null }?.let {
                last = it
                onScreen(it)
            }
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** A view of the current screen. */
    fun view(id: Int): View = currentScreen()!!.requireView().findViewById(id)

    /** Draws the activity's window into a PNG file. */
    fun snapshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The host app's screen that starts the SDK. */
    class HostActivity : Activity()

    companion object {
        /** Starts the SDK from a host screen, as a host app does: the SDK's activity, set up. */
        internal fun launch(clientId: String, flowId: String?): ActivityController<VerificationActivity> {
            val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
            VerificationSdk.startFlow(host, clientId, flowId, Metadata(Config()))
            val intent = shadowOf(host).nextStartedActivityForResult.intent
            return Robolectric.buildActivity(VerificationActivity::class.java, intent).setup()
        }

        /** Starts the SDK as [launch] does and watches the SDK's screens. */
        fun start(clientId: String, flowId: String?) = ScreenWatcher(launch(clientId, flowId).get())
    }
}

package com.bravirex.sdk_components.feature.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.bravirex.example.ScreenWatcher
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import org.json.JSONObject
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the location and connection tests share: the host that starts the SDK on a stub flow, the
 * device's GPS (Robolectric's LocationManager, fed a position), and the stub's view of an input.
 */
internal object LocationHost {

    /** The SDK's activity of the last start, to leave it (pause, stop) and come back to it. */
    lateinit var controller: ActivityController<VerificationActivity>

    fun start(flowId: String): Pair<VerificationActivity, ScreenWatcher> {
        controller = ScreenWatcher.launch("stub-client-id", flowId)
        return controller.get() to ScreenWatcher(controller.get())
    }

    fun ScreenWatcher.click(id: Int) = currentScreen()!!.requireView().findViewById<View>(id).performClick()

    fun ScreenWatcher.view(id: Int): View = currentScreen()!!.requireView().findViewById(id)

    val locationManager
        get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Location on, with the GPS provider. */
    fun gpsOn() = shadowOf(locationManager).run {
        setLocationEnabled(true)
        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private fun position(provider: String) = Location(provider).apply {
        latitude = 19.4326; longitude = -99.1332; accuracy = 12f; time = System.currentTimeMillis()
    }

    /** The device knows its position already: each provider's last known location. */
    fun knownPosition() = locationManager.allProviders.forEach { shadowOf(locationManager).setLastKnownLocation(it, position(it)) }

    /** The device gets a fix now: each provider reports it to its listeners. */
    fun fix() = locationManager.allProviders.forEach { shadowOf(locationManager).simulateLocation(position(it)) }

    /** The stub's state of one input of a verification (GET /stub/verifications/{id}). */
    fun stubInput(verificationId: String, inputId: String): JSONObject {
        val inputs = JSONObject(URL("https://api.idcheck.example/stub/verifications/$verificationId").readText()).getJSONArray("inputs")
        return (0 until inputs.length()).map { inputs.getJSONObject(it) }.first { it.getString("id") == inputId }
    }
}

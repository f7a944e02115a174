package com.bravirex.sdk_components.feature.location

import android.Manifest
import android.app.Activity
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.feature.location.LocationHost.click
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The location step as a host runs it against the stub (flow-location): permission held and a
 * position known, the start screen fetches and uploads it, the stub accepts it and the flow ends.
 */
@RunWith(RobolectricTestRunner::class)
class VerifyLocationTest {

    @Test
    fun `with permission and a position the start uploads it and the flow reaches success`() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationHost.gpsOn()
        LocationHost.knownPosition()
        val (activity, watcher) = LocationHost.start("flow-location")
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })

        watcher.click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(30_000) { watcher.currentScreen() is VerificationSuccessFragment })
        // the known position was enough: the device's location updates are stopped
        assertTrue(shadowOf(LocationHost.locationManager).locationUpdateListeners.isEmpty())
        watcher.click(ViewIds.btnActionPrimary)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val verificationId = shadowOf(activity).resultIntent.getStringExtra("ARG_VERIFICATION_ID")!!
        val input = LocationHost.stubInput(verificationId, "geolocation-data")
        assertEquals(200, input.getInt("status"))
        assertEquals(19.4326, input.getJSONObject("data").getJSONObject("position").getDouble("latitude"), 1e-6)
    }
}

package com.bravirex.sdk_components.feature.location

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.feature.location.LocationHost.click
import com.bravirex.sdk_components.feature.location.LocationHost.view
import com.bravirex.sdk_components.feature.location.fragment.LocationFetchTimeOutErrorFragment
import com.bravirex.sdk_components.feature.location.fragment.VerifyLocationFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The location screen's own path (flow-location, 30 s to wait for a fix): no permission at the
 * start, a denial, the grant from the app's settings, no fix in time, and the retry that gets one.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionTest {

    private val permission = Manifest.permission.ACCESS_FINE_LOCATION

    @Test
    fun `denied shows the grant screen, then no fix in time shows the timeout screen whose retry uploads`() {
        LocationHost.gpsOn()
        val (activity, watcher) = LocationHost.start("flow-location")
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        watcher.click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(10_000) { watcher.currentScreen() is VerifyLocationFragment })
        val button = { watcher.view(ViewIds.btnPrimaryAction) as TextView }

        // Allow, and the user denies (and may be asked again): the grant screen
        assertEquals(activity.getString(StringResourceIds.metamap_allow_locaiton_access), button().text)
        watcher.click(ViewIds.btnPrimaryAction)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(permission, request.requestedPermissions.single())
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(watcher.runUntil(5_000) { button().text == activity.getString(StringResourceIds.metamap_grant_location_access) })

        // The user allows it in the app's settings and comes back; continue fetches, and no fix
        // comes within the step's 30 s
        LocationHost.controller.pause().stop()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        LocationHost.controller.start().resume()
        assertTrue(watcher.runUntil(5_000) { button().text == activity.getString(StringResourceIds.metamap_label_continue) })
        watcher.click(ViewIds.btnPrimaryAction)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is LocationFetchTimeOutErrorFragment })

        // Retry, and the device gets a fix: uploaded, the flow ends
        watcher.click(ViewIds.btnPrimaryAction)
        LocationHost.fix()
        assertTrue(watcher.runUntil(30_000) { watcher.currentScreen() is VerificationSuccessFragment })
        watcher.click(ViewIds.btnActionPrimary)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}

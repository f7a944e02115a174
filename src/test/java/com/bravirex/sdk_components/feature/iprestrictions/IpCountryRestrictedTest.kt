/*
 * Checks what the flow does when the stub places the connection in a country the flow does not
 * allow. After the start button, the restriction screen must appear quickly. Its single primary
 * button must be labelled with the close string, and clicking it must finish the activity with
 * RESULT_CANCELED, so the host sees a cancelled verification.
 */
package com.bravirex.sdk_components.feature.iprestrictions

import android.app.Activity
import android.widget.TextView
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.feature.iprestrictions.fragment.IpCountryRestrictedFragment
import com.bravirex.sdk_components.feature.location.LocationHost
import com.bravirex.sdk_components.feature.location.LocationHost.click
import com.bravirex.sdk_components.feature.location.LocationHost.view
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * flow-ip-restricted: the stub's network country is not one the flow allows, and the stub marks
 * the connection restricted.
 */
@RunWith(RobolectricTestRunner::class)
class IpCountryRestrictedTest {

    @Test
    fun `a restricted connection shows the restriction screen, whose close cancels the verification`() {
        // LocationHost.start hands back both the activity and the watcher, because the activity's
        // result is read at the end.
        val (activity, watcher) = LocationHost.start("flow-ip-restricted")
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        watcher.click(ViewIds.btnActionPrimary)
        // The short limit expects the restriction screen to follow the start click closely.
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is IpCountryRestrictedFragment })

        // The primary button's label is compared with the close string from the SDK's resources
        // rather than a literal.
        assertEquals(activity.getString(StringResourceIds.metamap_label_close), (watcher.view(ViewIds.btnActionPrimary) as TextView).text)
        watcher.click(ViewIds.btnActionPrimary)
        // A close on this screen finishes the activity instead of moving the flow on.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

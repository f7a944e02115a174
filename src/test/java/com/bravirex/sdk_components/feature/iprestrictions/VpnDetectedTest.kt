/*
 * Checks the VPN screen when the stub reports a VPN on every connection check and allows three
 * checks. The first check runs when the verification starts. Each try-again tap triggers another
 * check: a loading indicator must show and then clear, and the VPN screen must stay up. After the
 * third check, try-again must be hidden.
 */
package com.bravirex.sdk_components.feature.iprestrictions

import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.feature.iprestrictions.fragment.VpnDetectedFragment
import com.bravirex.sdk_components.feature.location.LocationHost
import com.bravirex.sdk_components.feature.location.LocationHost.click
import com.bravirex.sdk_components.feature.location.LocationHost.view
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * flow-vpn: the stub sees a VPN on every check of the connection and allows three checks.
 */
@RunWith(RobolectricTestRunner::class)
class VpnDetectedTest {

    @Test
    fun `a VPN shows its screen, whose try-again asks the stub again until no check is left`() {
        val (_, watcher) = LocationHost.start("flow-vpn")
        assertTrue(watcher.runUntil(90_000) { watcher.currentScreen() is StartVerificationFragment })
        watcher.click(ViewIds.btnActionPrimary)
        assertTrue(watcher.runUntil(5_000) { watcher.currentScreen() is VpnDetectedFragment })
        // While checks remain, skip is offered and close is not.
        assertTrue(watcher.view(ViewIds.btnActionSkip).isShown)
        assertFalse(watcher.view(ViewIds.btnActionClose).isShown)

        // The check at the start was the first; each try is another
        repeat(2) {
            // Start plus two tries uses all three checks the stub allows.
            watcher.click(ViewIds.btnActionTryAgain)
            // Waiting for the indicator both to appear and to clear confirms that a new check ran
            // and ended, not that the screen stayed idle.
            assertTrue(watcher.runUntil(5_000) { watcher.view(ViewIds.pbLoading).isShown })
            assertTrue(watcher.runUntil(10_000) { !watcher.view(ViewIds.pbLoading).isShown })
            assertTrue(watcher.currentScreen() is VpnDetectedFragment)
        }
        // With no check left, try-again is no longer offered.
        assertFalse(watcher.view(ViewIds.btnActionTryAgain).isShown)
    }
}

/*
 * Maps each permission state from the view model to the fragment screen for it. Denied shows the
 * grant-access prompt, granted shows the continue screen, never-ask-again shows the open-settings
 * screen, and undetermined shows the allow-permission prompt.
 */
package com.bravirex.sdk_components.feature.location.fragment

import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PermissionStateCollector(private val fragment: VerifyLocationFragment) :
    FlowCollector<LocationViewModel.PermissionState> {
    override suspend fun emit(value: LocationViewModel.PermissionState) {
        fragment.handlePermissionState(value)
    }

    private fun VerifyLocationFragment.handlePermissionState(
        permissionState: LocationViewModel.PermissionState
    ) {
        when (permissionState) {
            is LocationViewModel.PermissionState.Denied -> {
                onGrantAccessRequired()
            }

            is LocationViewModel.PermissionState.Granted -> {
                onLocationProvided()
            }

            is LocationViewModel.PermissionState.NeverAskAgain -> {
                onLocationDisabled()
            }

            is LocationViewModel.PermissionState.Undetermined -> {
                showAllowPermissionState()
            }
        }
    }
}

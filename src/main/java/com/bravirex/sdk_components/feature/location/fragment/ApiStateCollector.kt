/*
 * Routes each upload state from the view model's upload flow to the owning fragment. An error
 * opens the error screen and then resets the state to idle, a stop runs the timeout handling,
 * success moves on, and uploading shows the loading dialog. Idle is ignored.
 */
package com.bravirex.sdk_components.feature.location.fragment

import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ApiStateCollector(private val fragment: VerifyLocationFragment) :
    FlowCollector<LocationViewModel.UploadState> {
    override suspend fun emit(value: LocationViewModel.UploadState) {
        fragment.handleApiState(value)
    }

    /**
     * Written as an extension on the fragment so the branches can call its internal members
     * directly.
     */
    private fun VerifyLocationFragment.handleApiState(stateValue: LocationViewModel.UploadState) {

        when (stateValue) {
            is LocationViewModel.UploadState.Error -> {
                handleApiError(stateValue.error.verificationError)
                viewModel.showIdle()
            }

            is LocationViewModel.UploadState.Stopped -> {
                onLocationTimeout()
            }

            is LocationViewModel.UploadState.Success -> {
                handleApiSuccess()
            }

            is LocationViewModel.UploadState.Uploading -> {
                showLoadingState(true)
            }

            is LocationViewModel.UploadState.Idle -> Unit
        }
    }
}

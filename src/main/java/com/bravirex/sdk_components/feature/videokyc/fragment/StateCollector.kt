/*
 * Turns the status view model's states into actions on the rationale screen: a processing state
 * opens the camera, a completed state advances the pager, and both then write the idle state back.
 * All other states are ignored.
 */
package com.bravirex.sdk_components.feature.videokyc.fragment

import com.bravirex.sdk_components.feature.videokyc.viewmodel.VideoKYCStatusViewModel.StatusState
import kotlinx.coroutines.flow.FlowCollector

/** Handles view-model states for the rationale screen and resets the state to idle afterwards. */
internal class StateCollector(private val fragment: VideoKYCRationaleFragment) :
    FlowCollector<StatusState> {
    override suspend fun emit(value: StatusState) = handleState(value)

    private suspend fun handleState(value: StatusState) {
        when (value) {
            is StatusState.ProcessingStatus -> {
                fragment.navigateToCamera()
                // Writing the idle state back stops the same state from being acted on again if it
                // is collected a second time.
                fragment.viewModel.updateState(StatusState.IdleStatus)
            }

            is StatusState.CompletedStatus -> {
                fragment.scrollToNextPage()
                fragment.viewModel.updateState(StatusState.IdleStatus)
            }

            else -> {}
        }
    }
}

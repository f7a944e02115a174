/*
 * Turns the recording states that the shared video camera base class emits into screen updates on
 * VideoLivenessFragment. Each state handled here maps to one fragment call: Idle and Ready decide
 * whether recording can start, Recording switches to the capture layout, Recorded hands over the
 * finalize event, Unavailable opens a hardware error and Finished returns to idle.
 */
package com.bravirex.sdk_components.feature.liveness

import com.bravirex.sdk_components.featue_common.ui.camera.VideoCameraFragment
import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(
    private val fragment: VideoLivenessFragment,
) : FlowCollector<VideoCameraFragment.RecordingState> {
    override suspend fun emit(value: VideoCameraFragment.RecordingState) {
        when (value) {
            is VideoCameraFragment.RecordingState.Idle -> {
                fragment.updateActionState(
                    isReadyToRecord = false
                )
            }

            is VideoCameraFragment.RecordingState.Ready -> {
                fragment.updateActionState(
                    isReadyToRecord = true
                )
            }

            is VideoCameraFragment.RecordingState.Recording -> {
                fragment.startLiveness()
            }

            is VideoCameraFragment.RecordingState.Recorded -> {
                fragment.onVideoTaken(value.event)
            }

            is VideoCameraFragment.RecordingState.Unavailable -> {
                fragment.showHardwareError()
            }

            is VideoCameraFragment.RecordingState.Finished -> {
                fragment.showIdleState()
            }
        }
    }
}

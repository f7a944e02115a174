/*
 * Turns each upload view state into analytics, navigation and cleanup of the recorded video. The
 * fragment's state flow hands every state to emit. For Error, it tracks a failed upload with the
 * error key and navigates up. For errors the fragment lists as blocking, it also navigates up a
 * second time and clears the video path, then opens the error screen built from the mapped error.
 * For Success, it tracks a processed upload, moves to the next step and clears the path; Idle and
 * any other state do nothing.
 */
package com.bravirex.sdk_components.featue_common.ui.liveness

import app.mapper.ErrorMapper
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.FailedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadProcessedEvent
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(
    private val fragment: VideoUploadFragment
) : FlowCollector<VideoUploadVm.ViewState> {

    override suspend fun emit(value: VideoUploadVm.ViewState) {
        when (value) {
            is VideoUploadVm.ViewState.Error -> {
                val error = value.error.mediaError
                AnalyticsTracking.track(
                    BiometricEvent(
                        FailedUploadState(error.errorKey, null, 0),
                        fragment.biometryType.value
                    )
                )

                fragment.navigation.navigateUp()
                // Non-blocking errors back out one screen and keep the video file, while blocking
                // ones back out two and delete it; the error screen is pushed in both cases.
                if (VideoUploadFragment.blockingErrors().contains(error)) {
                    fragment.navigation.navigateUp()
                    AppFileManager.clearPath(fragment.path)
                }
                fragment.navigation.navigate(
                    BaseErrorFragment.createNavigation(
                        ErrorMapper.toErrorScreenInput(
                            error,
                            fragment.requireContext()
                        )
                    )
                )
            }

            VideoUploadVm.ViewState.Success -> {
                AnalyticsTracking.track(
                    BiometricEvent(
                        uploadState = UploadProcessedEvent(),
                        biometryType = fragment.biometryType.value
                    )
                )
                fragment.navigation.navigateToNextStep()
                AppFileManager.clearPath(fragment.path)
            }

            else -> Unit
        }
    }
}

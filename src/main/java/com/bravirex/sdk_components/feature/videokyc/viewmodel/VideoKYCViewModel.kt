/*
 * Uploads one recorded video as soon as the view model is created and publishes the outcome as a
 * state flow. The init block runs the upload on the IO dispatcher inside viewModelScope, using the
 * prefetched session id and the path given at construction. It then sets the state once: Error for
 * any error other than a locked input, and SuccessState otherwise. Until the upload returns, the
 * state stays IdleState.
 */
package com.bravirex.sdk_components.feature.videokyc.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.util.DispatcherProvider
import app.util.repo.VideoRepository
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder

class VideoKYCViewModel(
    private val videoRepo: VideoRepository,
    private val path: String,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val dispatcher: DispatcherProvider
) : ViewModel() {

    sealed class VideoKYCViewState {
        data class Error(val error: VerificationError) : VideoKYCViewState()
        object SuccessState : VideoKYCViewState()
        object IdleState : VideoKYCViewState()
    }

    private val mutableState = MutableStateFlow<VideoKYCViewState>(VideoKYCViewState.IdleState)
    val state: StateFlow<VideoKYCViewState> = mutableState

    init {
        // This job is cancelled with viewModelScope when the view model is cleared, so an upload
        // that has not finished by then leaves the state at IdleState.
        viewModelScope.launch(dispatcher.io()) {
            val result = videoRepo.uploadVideo(prefetchDataHolder.sessionId, path)
            val error = result.error
            // A locked input is treated as a successful upload
            val isInputLocked = error?.errorCode == MediaVerificationError.INPUT_LOCKED
            mutableState.value = if (error != null && !isInputLocked) {
                VideoKYCViewState.Error(error)
            } else {
                VideoKYCViewState.SuccessState
            }
        }
    }
}

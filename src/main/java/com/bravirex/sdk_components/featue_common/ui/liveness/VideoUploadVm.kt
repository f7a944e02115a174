/*
 * Uploads the recorded video once, as soon as the view model is created, and exposes the outcome
 * as a StateFlow. The state starts at Idle. The upload runs on the IO dispatcher with the
 * prefetched verification id, and its result becomes Success or Error. A voice liveness error that
 * carries text first saves that text to the biometric runtime repository.
 */
package com.bravirex.sdk_components.featue_common.ui.liveness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.util.repo.BiometricRuntimeRepository
import app.util.repo.VideoRepository
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.ErrorDetails
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VideoUploadVm(
    private val videoRepo: VideoRepository,
    private val path: String,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val biometricRuntimeRepo: BiometricRuntimeRepository
) : ViewModel() {

    sealed class ViewState {
        object Idle : ViewState()
        object Success : ViewState()
        data class Error(val error: VerificationError) : ViewState()
    }

    /**
     * Stays Idle until the single upload finishes and is set only once, so a collector that
     * arrives late still receives the final result.
     */
    private val _state: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Idle)
    val state: StateFlow<ViewState> = _state

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val postDataResult = videoRepo.uploadVideo(
                sessionId = prefetchDataHolder.verificationId,
                path = path
            )
            // A missing error means Success. INPUT_LOCKED also maps to Success, so the screen
            // moves on as after a clean upload, and every other error becomes Error.
            val newState = postDataResult.error?.let {
                if (it.mediaError != MediaVerificationError.INPUT_LOCKED) {
                    val errorDetails = it.details
                    if (errorDetails is ErrorDetails.VoiceLivenessErrorDetails) {
                        // Only non-null text is saved, and errors with other detail types pass
                        // through unchanged.
                        errorDetails.text?.let(biometricRuntimeRepo::saveVoiceText)
                    }
                    ViewState.Error(it)
                } else {
                    ViewState.Success
                }
            } ?: ViewState.Success
            _state.value = newState
        }
    }
}

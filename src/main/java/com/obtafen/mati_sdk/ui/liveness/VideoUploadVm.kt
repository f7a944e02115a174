/*
 * Starts uploading the video at the given path on the IO dispatcher as soon as the view model is
 * built, and reports progress through a read-only state flow that starts at Uploading. It changes
 * state once, to Error or Success, and because a ViewModel outlives configuration changes, the
 * upload is not restarted.
 */
package com.obtafen.mati_sdk.ui.liveness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.verification.VerificationError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class VideoUploadVm(
    private val videoRepo: VideoRepo,
    private val path: String,
) : ViewModel() {

    private val _state = MutableStateFlow<State>(State.Uploading)
    /**
     * The cast hides the mutable type, so only this class can set the state.
     */
    val state = _state as StateFlow<State>

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val uploadResult = videoRepo.upload(path)
            // An input-locked error still counts as a successful upload
            _state.value = uploadResult.error?.takeIf { it.type != MediaVerificationError.INPUT_LOCKED }
                ?.let(State::Error) ?: State.Success
        }
    }

    sealed class State {
        data class Error(val error: VerificationError) : State()
        object Uploading : State()
        object Success : State()
    }
}

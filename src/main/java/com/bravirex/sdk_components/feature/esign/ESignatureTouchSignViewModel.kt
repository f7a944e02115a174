/*
 * Holds the upload state as a StateFlow that starts at Idle. uploadImage sets Uploading
 * synchronously, then runs the repository upload on the IO dispatcher with the prefetched
 * verification id. The result becomes Error or Uploaded. emitState lets the fragment put the state
 * back to Idle after handling an error.
 */
package com.bravirex.sdk_components.feature.esign

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.DispatcherProvider
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.util.repo.ESignSignatureTouchSignUploadRepo
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class ESignatureTouchSignViewModel(
    private val esignImageUpload: ESignSignatureTouchSignUploadRepo,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val dispatcher: DispatcherProvider
) : ViewModel() {

    sealed class UiState {
        object Idle : UiState()
        object Uploading : UiState()
        /**
         * Wraps the repository's VerificationError. The fragment uses its mediaVerificationError
         * to build the error screen.
         */
        data class Error(val error: VerificationError) : UiState()
        object Uploaded : UiState()
    }

    private val mutableState: MutableStateFlow<UiState> = MutableStateFlow(UiState.Idle)

    val state: StateFlow<UiState> = mutableState

    fun emitState(state: UiState) {
        mutableState.value = state
    }

    fun uploadImage(path: String) {
        // Set before the coroutine launches, so the progress overlay appears before any network
        // work starts.
        mutableState.value = UiState.Uploading
        viewModelScope.launch(dispatcher.io()) {
            val verificationId = prefetchDataHolder.verificationId
            val executeOneOf = esignImageUpload.upload(verificationId, path)
            val errorOrNull = executeOneOf.error
            // A non-null error becomes Error(error). A null error means success and gives
            // Uploaded.
            val state =
                errorOrNull?.let { UiState.Error(it) }
                    ?: UiState.Uploaded
            mutableState.value = state
        }
    }
}

/*
 * Uploads a selfie as soon as the view model is built and publishes the outcome through a state
 * flow that starts at Loading and ends at Done or Error. The constructor's path goes to the repo
 * together with the verification id from the prefetch holder. A successful response, or one whose
 * error is a locked input, also sends a biometric upload-completed analytics event.
 */
package com.bravirex.sdk_components.feature.selfie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.biometric.BiometricEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadCompletedEvent
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.selfie.data.repo.SelfieRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class SelfieUploadVm(
    selfiePath: String,
    private val selfieRepo: SelfieRepo,
    private val prefetchDataHolder: PrefetchDataHolder,
) : ViewModel() {

    /**
     * Must stay declared above the init block, because Kotlin runs property initializers and init
     * blocks in declaration order, and uploadSelfie writes to this flow.
     */
    private val uploadState = MutableStateFlow<UploadState>(UploadState.Loading)

    val state: StateFlow<UploadState>
        get() = uploadState

    private fun uploadSelfie(path: String) {
        // Reset to Loading before launching, so a repeated call starts again from Loading instead
        // of keeping the previous Done or Error.
        uploadState.value = UploadState.Loading
        viewModelScope.launch(Dispatchers.Main) {
            val response = selfieRepo.upload(prefetchDataHolder.verificationId, path)
            val error = response.error
            // A locked input is treated as an already completed upload
            uploadState.value = if (error != null && error.type != MediaVerificationError.INPUT_LOCKED) {
                UploadState.Error(error)
            } else {
                // The analytics event is sent only on this branch, so an upload that ends in Error
                // is never counted as completed.
                AnalyticsTracking.track(
                    BiometricEvent(
                        UploadCompletedEvent(),
                        BiometryType.SELFIE.id
                    )
                )
                UploadState.Done
            }
        }
    }

    sealed class UploadState {
        object Loading : UploadState()
        object Done : UploadState()
        data class Error(val error: VerificationError) : UploadState()
    }

    /**
     * Starts the upload during construction, so observers of state see Loading until the repo
     * responds.
     */
    init {
        uploadSelfie(selfiePath)
    }
}

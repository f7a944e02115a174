/*
 * Drives the e-sign step of a verification flow: it takes the first ESignVerificationStep from the
 * prefetched flow, downloads its documents for display, records each signed document's metadata
 * and submits acceptance through ESignRepo. Downloads are cached by document index in
 * downloadedPaths, while signing gathers name-to-path pairs in pathsByName, and that whole map is
 * passed to repo.accept. The UI observes downloadState, uploadState and currentStep.
 */
package com.bravirex.sdk_components.feature.esign

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.eSign.ESignAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.FailedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadCompletedEvent
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.esign.data.repo.ESignRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal class ESignVM(
    private val repo: ESignRepo,
    private val prefetchDataHolder: PrefetchDataHolder,
) : ViewModel() {

    /**
     * Resolved on first use; the prefetched flow must contain an ESignVerificationStep, because
     * first() throws when none is present.
     */
    private val verificationStep: ESignVerificationStep by lazy {
        prefetchDataHolder.verificationFlow
            .steps
            .filterIsInstance<ESignVerificationStep>()
            .first()
    }

    /** _____DATA_Fields_____ **/
    private val touchSignRequired by lazy { verificationStep.touchSignRequired() }
    /**
     * Written from the caller's thread in signDocument and from the IO dispatcher in
     * uploadDocument, hence synchronized; a repeated name overwrites the earlier path.
     */
    private val pathsByName: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Filled on the IO dispatcher by startDownload and read on the caller's thread.
     */
    private val downloadedPaths: MutableMap<Int, String> = ConcurrentHashMap()

    /** _____UI_____ **/
    val downloadState = MutableStateFlow<UiState>(UiState.Idle)
    val uploadState = MutableStateFlow<UiState>(UiState.Idle)
    /**
     * replay = 1 lets a late collector see the latest step; with no extra buffer and DROP_OLDEST,
     * tryEmit never fails and replaces the replayed value.
     */
    val currentStep = MutableSharedFlow<Int>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val stepCount by lazy { verificationStep.documents().size }

    /** _____Logic_____ **/
    fun isLastStep(index: Int): Boolean = index == verificationStep.documents().lastIndex

    fun isTouchSignRequired(): Boolean = touchSignRequired

    /**
     * The index must be valid for documents(); signing index 2 emits step 3.
     */
    fun signDocument(index: Int) {
        downloadState.value = UiState.Idle
        val doc = verificationStep.documents()[index]
        val metadata = repo.buildDocMetadata(doc)
        pathsByName[metadata.first] = metadata.second
        currentStep.tryEmit(index + 1)
        AnalyticsTracking.track(ESignAnalyticsEvent(UploadCompletedEvent(), stepCount))
    }

    /**
     * The metadata is recorded before Loading is set, so this document's path is already in the
     * map given to accept.
     */
    fun uploadDocument(name: String, docId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val metadata = repo.buildDocMetadata(verificationStep.documents()[docId])
            pathsByName[metadata.first] = metadata.second

            uploadState.value = UiState.Loading

            // accept receives every path collected so far, plus the path of the current document.
            val result = repo.accept(name, pathsByName, metadata.second)
            val exception = result.error
            // A failed accept is reported through result.error, not thrown, so Loading is always
            // replaced.
            uploadState.value = if (exception != null) {
                AnalyticsTracking.track(
                    ESignAnalyticsEvent(
                        FailedUploadState(
                            exception.type.errorKey,
                            null,
                            stepCount
                        ), stepCount
                    )
                )
                UiState.Error(exception)
            } else {
                AnalyticsTracking.track(ESignAnalyticsEvent(UploadCompletedEvent(), stepCount))
                UiState.Uploaded
            }
        }
    }

    fun startDownload(pdfId: Int) {
        // On a cache hit, Success is set synchronously and no coroutine is launched.
        getDownloadedPath(pdfId)?.let {
            downloadState.value = UiState.Success(it)
            return
        }

        // The lookup runs before the launch, so an invalid pdfId throws on the caller's thread.
        val doc = verificationStep.documents()[pdfId]

        viewModelScope.launch(Dispatchers.IO) {
            downloadState.value = UiState.Loading
            val path = repo.downloadDoc(doc)
            // A null path is not cached, so a later call tries the download again.
            if (path == null) {
                downloadState.value = UiState.NotFound
            } else {
                downloadedPaths[pdfId] = path
                downloadState.value = UiState.Success(path)
            }
        }
    }

    /**
     * Returns null for any index with no stored path.
     */
    fun getDownloadedPath(index: Int): String? = downloadedPaths[index]

    override fun onCleared() {
        repo.clearCache()
        super.onCleared()
    }


    /** _____UI_State_____ **/
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object Uploaded : UiState()
        data class Success(val pdfPath: String) : UiState()

        /**
         * Set only by uploadDocument; NotFound is set only by startDownload.
         */
        data class Error(val error: VerificationError) : UiState()
        object NotFound : UiState()
    }
}

/*
 * Uploads a captured document page for the current session and publishes the outcome as a
 * read-only state flow. submitDocument records an analytics event, then sends custom documents
 * down the custom upload and every other document down the generic one. Both uploads reset the
 * state to Idle, read the session id from the prefetch holder inside an IO coroutine, and set
 * Success or Error from the repository result. addDocument feeds the runtime document list that
 * the consent view model later checks to decide whether consent is needed.
 */
package com.bravirex.sdk_components.feature.document.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadCompletedEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse
import com.bravirex.sdk_components.feature_data.document.data.repo.DocUploadRepository
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import com.bravirex.sdk_components.analytics.events.document.DocumentAnalyticsMapper
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.util.repo.CountryRepository
import app.util.repo.DocumentConsentRuntimeRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class DocUploadVm(
    private val docUploadRepository: DocUploadRepository,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val documentConsentRuntimeRepo: DocumentConsentRuntimeRepo,
    private val countryRepo: CountryRepository
) : ViewModel(), SdkKoinComponent {

    /**
     * Idle covers both "nothing submitted" and "upload in flight"; Success carries a response only
     * from the generic upload path.
     */
    sealed class UploadState {
        object Idle : UploadState()
        data class Success(val docUploadResponse: DocUploadResponse? = null) : UploadState()
        data class Error(val error: VerificationError) : UploadState()
    }

    /**
     * Only this view model writes the backing flow, and collectors see it through state.
     */
    private val _state = MutableStateFlow<UploadState>(UploadState.Idle)
    val state: StateFlow<UploadState>
        get() = _state

    // Uploads a custom document; an INPUT_LOCKED error still counts as success.
    private fun uploadCustomDocument(step: DocPageStep<CustomDoc>) {
        // Resetting to Idle first matters because StateFlow drops equal values and Success()
        // equals Success(), so a second successful upload would otherwise not reach collectors.
        _state.value = UploadState.Idle
        viewModelScope.launch(Dispatchers.IO) {
            val sessionId = prefetchDataHolder.sessionId
            val result = docUploadRepository.uploadCustomDoc(sessionId, step)
            val error = result.error
            // No response is attached here, so collectors get a null docUploadResponse for custom
            // documents.
            _state.value = if (error == null || error.type == MediaVerificationError.INPUT_LOCKED) UploadState.Success()
            else
                UploadState.Error(error)
        }
    }
    private fun uploadDocument(step: DocPageStep<*>) {
        _state.value = UploadState.Idle
        viewModelScope.launch(Dispatchers.IO) {
            val sessionId = prefetchDataHolder.sessionId
            val result = docUploadRepository.uploadDoc(sessionId, step)
            val error = result.error
            // INPUT_LOCKED is treated like no error, so the flow moves to Success with whatever
            // response the result holds.
            _state.value = if (error == null || error.type == MediaVerificationError.INPUT_LOCKED)
                UploadState.Success(result.response)
            else
                UploadState.Error(error)
        }
    }

    // Adds document to the consent runtime holder.
    fun addDocument(doc: Document) {
        // No duplicate check is made, so adding the same document twice stores it twice.
        documentConsentRuntimeRepo.documents().add(doc)
    }

    /**
     * Delegates to the country repository; null means no country matched the code.
     */
    fun findCountry(countryCode: String): Country? {
        return countryRepo.findCountry(countryCode)
    }

    // Dispatches analytics and chooses upload strategy based on document type.
    fun submitDocument(docPageStep: DocPageStep<*>) {
        // The event is tracked before the upload is launched, so it is sent whatever the upload's
        // outcome.
        AnalyticsTracking.track(
            DocumentAnalyticsEvent(
                uploadState = UploadCompletedEvent(),
                group = docPageStep.stepIndex,
                documentInfo = DocumentAnalyticsMapper.map(docPageStep.docPage)
            )
        )

        // Custom document has its own upload path; other documents use generic doc upload.
        if (docPageStep.document is CustomDoc) {
            // The cast relies on the is-check above, since the type argument itself is not checked
            // at runtime.
            uploadCustomDocument(docPageStep as DocPageStep<CustomDoc>)
        } else {
            uploadDocument(docPageStep)
        }
    }
}

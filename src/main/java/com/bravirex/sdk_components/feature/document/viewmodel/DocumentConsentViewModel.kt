/*
 * Decides whether the consent screen applies and uploads the user's signed consent. needsConsent
 * combines the verification flow's country patterns, the documents collected in the runtime
 * repository and the prefetched consents. uploadConsent sets Loading, then on the injected IO
 * dispatcher sends the first consent with the signing time and sets Success or Error. Callers
 * should check needsConsent first, since uploadConsent needs a non-empty consent list.
 */
package com.bravirex.sdk_components.feature.document.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.models.clean.prefetch.ConsentData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.document.data.repo.DocUploadRepository
import org.koin.core.component.inject
import app.util.DispatcherProvider
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.util.isBrazilDrivingLicense
import app.util.isBrazilNationalId
import app.util.isColombianNationalId
import com.bravirex.sdk_components.base.di.SdkKoinComponent
import app.util.repo.DocumentConsentRuntimeRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class DocumentConsentViewModel(
    private val docUploadRepository: DocUploadRepository,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val dispatcher: DispatcherProvider,
) : ViewModel(), SdkKoinComponent {

    /**
     * Loading is set synchronously before the coroutine starts, so the UI sees it at once.
     */
    sealed class ConsentState {
        object Idle : ConsentState()
        object Loading : ConsentState()
        object Success : ConsentState()
        data class Error(val error: VerificationError) : ConsentState()
    }

    /**
     * Resolved lazily through Koin on first access rather than passed in the constructor.
     */
    private val consentRepo: DocumentConsentRuntimeRepo by inject()

    private val _state = MutableStateFlow<ConsentState>(ConsentState.Idle)
    val state: StateFlow<ConsentState>
        get() = _state

    // True when a collected document matches an enabled pattern and consent data is available.
    fun needsConsent(): Boolean {
        val consents = prefetchDataHolder.prefetchData.consents
        val patterns = prefetchDataHolder.verificationFlow.patterns
        // An empty document list yields false, so the consent screen is passed over.
        val matched = consentRepo.documents().any { document ->
            (patterns.brazil && (document.isBrazilDrivingLicense() || document.isBrazilNationalId())) ||
                    (patterns.colombia && document.isColombianNationalId())
        }
        // Example: the Brazil pattern is enabled and a Brazilian national ID was collected, but
        // consents is null, so the result is false.
        return matched && !consents.isNullOrEmpty()
    }

    fun uploadConsent(signedAt: String) {
        // Precondition: consents must be non-empty, or this throws before any
        // state change. Only the first consent is uploaded.
        val consent: ConsentData = prefetchDataHolder.prefetchData.consents.first()
        _state.value = ConsentState.Loading
        viewModelScope.launch(dispatcher.io()) {
            val sessionId = prefetchDataHolder.sessionId
            val result = docUploadRepository.uploadConsent(sessionId, consent, signedAt)
            val error = result.error
            // Unlike document uploads, every error here, INPUT_LOCKED included, ends in Error.
            _state.value = if (error == null) ConsentState.Success else ConsentState.Error(error)
        }
    }
}

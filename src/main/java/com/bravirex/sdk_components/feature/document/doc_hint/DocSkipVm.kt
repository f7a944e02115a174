/*
 * Asks the document hint repository to skip or omit a verification step for the prefetched
 * session, and reports progress through a state flow. Each call sets Loading at once on the
 * calling thread, runs the repository request on the IO dispatcher, then switches to Main to
 * publish Success or Error. A result whose error code is INPUT_SKIPPED counts as Success. Callers
 * watch state and call resetState to return to Idle.
 */
package com.bravirex.sdk_components.feature.document.doc_hint

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.document.data.repo.DocHintRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DocSkipVm(
    private val docHintRepository: DocHintRepository,
    private val prefetchDataHolder: PrefetchDataHolder,
) : ViewModel() {

    private val stateFlow = MutableStateFlow<State>(State.Idle)
    /**
     * Read-only view, so only this view model's methods change the state.
     */
    val state: StateFlow<State> get() = stateFlow

    fun resetState() {
        stateFlow.value = State.Idle
    }

    /**
     * If calls overlap, whichever request finishes last sets the final state.
     */
    fun omit(documentType: String, step: Int) {
        stateFlow.value = State.Loading
        viewModelScope.launch(Dispatchers.IO) {
            // Sends documentType as both the step name and the data, with step as the index.
            val result = docHintRepository.omitStep(
                prefetchDataHolder.sessionId,
                stepName = documentType,
                stepIndex = step,
                data = documentType
            )
            stateFlow.value = withContext(Dispatchers.Main) {
                // An input that was already skipped counts as success
                if (result.error == null || result.error.code == MediaVerificationError.INPUT_SKIPPED)
                    State.Success
                else
                    State.Error(result.error)
            }
        }
    }

    fun skip(id: String, step: Int) {
        stateFlow.value = State.Loading
        viewModelScope.launch(Dispatchers.IO) {
            // Names the step by id instead of by document type.
            val result = docHintRepository.skip(prefetchDataHolder.sessionId, id, step)
            stateFlow.value = withContext(Dispatchers.Main) {
                if (result.error == null || result.error.code == MediaVerificationError.INPUT_SKIPPED)
                    State.Success
                else
                    State.Error(result.error)
            }
        }
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        object Success : State()
        data class Error(val error: VerificationError) : State()
    }
}

/*
 * Builds the required-documents screen state once, at construction, from the prefetched
 * verification flow and exposes it as a read-only StateFlow.
 */
package com.bravirex.sdk_components.feature.document.required_doc

import androidx.lifecycle.ViewModel
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class RequiredDocumentsViewModel(
    prefetchDataHolder: PrefetchDataHolder,
) : ViewModel() {

    private val _state: MutableStateFlow<State> = MutableStateFlow(State.Idle)
    val state: StateFlow<State> = _state

    init {
        // filterIsInstance keeps the original order and drops every non-document step. If none
        // remain, the state is SetupWithSteps with an empty list, not Idle.
        val steps: List<DocumentVerificationStep> = prefetchDataHolder.verificationFlow.verificationSteps()
            .filterIsInstance<DocumentVerificationStep>()

        _state.value = State.SetupWithSteps(steps)
    }

    internal sealed class State {
        object Idle : State()
        data class SetupWithSteps(val documentSteps: List<DocumentVerificationStep>) : State()
    }
}

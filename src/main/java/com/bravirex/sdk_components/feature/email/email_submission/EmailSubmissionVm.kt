/*
 * Drives an email entry screen. submitIfValid checks the address locally, then either records a
 * denial analytics event and reports InvalidEmail, or calls submitEmail. Both submitEmail and skip
 * set Loading at once, call the repository with the prefetched session id in a main-dispatcher
 * coroutine, and map the result to a state on the default dispatcher before publishing it. The UI
 * observes state, and reset returns it to Idle.
 */
package com.bravirex.sdk_components.feature.email.email_submission

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.util.DispatcherProvider
import app.feature.email.domain.repo.EmailVerificationRepository
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.email.EmailDeniedEvent
import com.bravirex.sdk_components.analytics.events.email.EmailEvent
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.core.utils.isValidEmail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmailSubmissionVm(
    private val emailVerificationRepository: EmailVerificationRepository,
    private val prefetchDataHolder: PrefetchDataHolder,
    val dispatcher: DispatcherProvider
) : ViewModel() {

    /**
     * Every screen state: Success carries the submitted address, and Error carries the
     * repository's verification error.
     */
    sealed class State2 {
        object Idle : State2()
        object Loading : State2()
        object InvalidEmail : State2()
        object Skipped : State2()
        data class Success(val email: String) : State2()
        data class Error(val error: VerificationError) : State2()
    }

    private val _state = MutableStateFlow<State2>(State2.Idle)
    /**
     * Read-only view of _state for observers; setState replaces the value, so collectors see only
     * the latest state.
     */
    val state: StateFlow<State2> = _state
    fun isValidEmail(email: String): Boolean = email.isValidEmail()

    /**
     * An address that fails the check never reaches the repository: it emits EmailDeniedEvent and
     * ends in InvalidEmail without passing through Loading.
     */
    fun submitIfValid(email: String) {
        if (isValidEmail(email)) {
            submitEmail(email)
        } else {
            AnalyticsTracking.track(EmailEvent(EmailDeniedEvent()))
            setState(State2.InvalidEmail)
        }
    }

    fun setState(newState: State2) {
        _state.value = newState
    }

    fun skip() {
        setState(State2.Loading)
        viewModelScope.launch(dispatcher.main()) {
            // The session id is read when the coroutine runs, not when skip is called.
            val result = emailVerificationRepository.skipEmail(prefetchDataHolder.sessionId)
            val state =
                withContext(dispatcher.default()) {
                    // An "input skipped" error still counts as a successful skip
                    result.error
                        ?.takeUnless { it.type == MediaVerificationError.INPUT_SKIPPED }
                        ?.let {
                            State2.Error(it)
                        }
                        ?: State2.Skipped
                }
            setState(state)
        }
    }

    fun submitEmail(email: String) {
        setState(State2.Loading)
        viewModelScope.launch(dispatcher.main()) {
            val result = emailVerificationRepository.submitEmail(prefetchDataHolder.sessionId, email)
            val state =
                withContext(dispatcher.default()) {
                    // Any error takes precedence over data; with no error, the result's data
                    // becomes the email in Success.
                    result.error
                        ?.let { State2.Error(it) }
                        ?: State2.Success(result.data!!)
                }
            setState(state)
        }
    }

    /**
     * Sets Idle, but a submit or skip still in flight will overwrite it when it finishes.
     */
    fun reset() {
        setState(State2.Idle)
    }
}

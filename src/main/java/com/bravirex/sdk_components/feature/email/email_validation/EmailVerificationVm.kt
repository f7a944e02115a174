/*
 * Drives the email verification screen through one state flow. Both resendEmail and verifyEmail
 * set Loading, then call the repository on the IO dispatcher with the session id from the prefetch
 * holder. Each publishes its outcome when the call returns. Resend errors become Failure and
 * verify errors become Error, so the UI can tell the two operations apart.
 */
package com.bravirex.sdk_components.feature.email.email_validation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feature.email.domain.repo.EmailVerificationRepository
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class EmailVerificationVm(
    private val repo: EmailVerificationRepository,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    /**
     * Starts in VerifyRequested, the same state a successful resend returns to.
     */
    private val _state: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.VerifyRequested)
    val state: StateFlow<ViewState> = _state

    fun resendEmail(email: String) {
        _state.value = ViewState.Loading

        // The state is written from the IO thread; MutableStateFlow accepts updates from any
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            val result = repo.submitEmail(prefetchDataHolder.sessionId, email)
            val error = result.error

            _state.value = if (error == null) ViewState.VerifyRequested else ViewState.Failure(Payload(error.type))
        }
    }

    fun verifyEmail(email: String, code: String) {
        _state.value = ViewState.Loading

        viewModelScope.launch(Dispatchers.IO) {
            val result = repo.verifyEmail(prefetchDataHolder.sessionId, email, code)
            val error = result.error

            // A successful result and an INPUT_LOCKED error both lead to CodeVerified, so the UI
            // moves on in either case. Every other error type is wrapped in Error.
            _state.value = if (error == null || error.type == MediaVerificationError.INPUT_LOCKED)
                ViewState.CodeVerified
            else
                ViewState.Error(Payload(error.type))
        }
    }

    /**
     * A StateFlow replays its latest value to new collectors, so resetting here stops CodeVerified
     * from being handled twice.
     */
    fun onCodeVerified() {
        _state.value = ViewState.VerifyRequested
    }

    data class Payload(val error: MediaVerificationError)

    sealed class ViewState {
        object VerifyRequested : ViewState()
        object Loading : ViewState()
        object CodeVerified : ViewState()
        object GoBack : ViewState()
        data class Error(val payload: Payload) : ViewState()
        data class Failure(val payload: Payload) : ViewState()
    }
}

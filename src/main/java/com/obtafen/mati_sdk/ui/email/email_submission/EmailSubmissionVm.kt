/*
 * Validates an email locally, then submits it through a repository built from requestKit. The
 * state normally moves from Initial to InProgress, then to Success or Error. A malformed email
 * goes straight to InvalidEmail without any request. dropState puts the flow back to Initial.
 */
package com.obtafen.mati_sdk.ui.email.email_submission

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtafen.mati_sdk.isValidEmail
import com.obtafen.mati_sdk.server.RequestKit
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.ui.email.EmailVerificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class EmailSubmissionVm(requestKit: RequestKit) : ViewModel() {

    private val repo = EmailVerificationRepository(requestKit)

    private val _state: MutableStateFlow<State> = MutableStateFlow(State.Initial)
    val state: StateFlow<State> = _state

    fun process(email: String) {
        // Only addresses that pass isValidEmail reach the repository.
        if (email.isValidEmail()) {
            submitEmail(email)
        } else {
            _state.value = State.InvalidEmail
        }
    }

    private fun submitEmail(email: String) {
        _state.value = State.InProgress

        viewModelScope.launch(Dispatchers.IO) {
            val result = repo.submitEmail(email)
            val error = result.error

            // The result is built on the Main dispatcher and then assigned. When error is null,
            // result.data must be non-null, or the !! throws.
            _state.value = withContext(Dispatchers.Main) {
                if (error == null) State.Success(result.data!!) else State.Error(error)
            }
        }
    }

    /**
     * This lets the UI clear a state it has already handled, since StateFlow re-delivers its last
     * value.
     */
    fun dropState() {
        _state.value = State.Initial
    }

    sealed class State {
        object Initial : State()
        object InvalidEmail : State()
        object InProgress : State()
        /**
         * Holds the string the repository returned, not the text the user typed.
         */
        data class Success(val email: String) : State()
        data class Error(val error: VerificationError) : State()
    }
}

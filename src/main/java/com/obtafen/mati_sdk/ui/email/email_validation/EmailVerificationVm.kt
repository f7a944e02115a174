package com.obtafen.mati_sdk.ui.email.email_validation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.RequestKit
import com.obtafen.mati_sdk.server.verification.VerificationError
import com.obtafen.mati_sdk.ui.email.EmailVerificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class EmailVerificationVm(requestKit: RequestKit) : ViewModel() {

    private val repo = EmailVerificationRepository(requestKit)

    private val _state: MutableStateFlow<State> = MutableStateFlow(State.Initial)
    val state: StateFlow<State> = _state

    fun resendCode(email: String) {
        _state.value = State.EmailVerificationInProgress

        viewModelScope.launch(Dispatchers.IO) {
            val result = repo.submitEmail(email)
            val error = result.error

            _state.value = if (error == null) State.CodeResendSuccess else State.CodeResendError(error)
        }
    }

    fun verifyEmail(email: String, code: String) {
        _state.value = State.EmailVerificationInProgress

        viewModelScope.launch(Dispatchers.IO) {
            val result = repo.verifyEmail(email, code)
            val error = result.error

            _state.value = if (error == null || error.type == MediaVerificationError.INPUT_LOCKED)
                State.EmailVerificationSuccess
            else
                State.EmailVerificationError(error)
        }
    }

    fun dropState() {
        _state.value = State.Initial
    }

    sealed class State {
        object Initial : State()
        object EmailVerificationInProgress : State()
        object EmailVerificationSuccess : State()
        data class EmailVerificationError(val error: VerificationError) : State()

        object CodeResendInProgress : State()
        object CodeResendSuccess : State()
        data class CodeResendError(val error: VerificationError) : State()
    }
}

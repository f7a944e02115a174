package com.obtafen.mati_sdk.ui.phonevalidation.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.models.MediaVerificationError
import com.obtafen.mati_sdk.server.RequestKit
import com.obtafen.mati_sdk.ui.phonevalidation.PhoneVerificationRepo

import java.text.SimpleDateFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SmsCodeInputVM(
    requestKit: RequestKit,
    private val phoneDigits: String,
    private val selectedCountry: Country
) : ViewModel() {

    private var attemptsCount = 0
    val repo = PhoneVerificationRepo(requestKit)
    private val mutableLiveState = MutableLiveData<State>().apply {
        postValue(State.None)
    }
    private val mutableLiveCounter = MutableLiveData<String>()
    val formatter = SimpleDateFormat("mm:ss")
    val liveState = MediatorLiveData<State>().apply {
        addSource(mutableLiveState) { state ->
            var newState = state
            if (attemptsCount >= 5) {
                newState = State.TryAnotherPhoneNumber
            } else {
                when (newState) {
                    is State.SmsInput -> newState.timeBeforeNextTry = mutableLiveCounter.value ?: ""
                    is State.Error -> newState.timeBeforeNextTry = mutableLiveCounter.value ?: ""
                    else -> {}
                }
            }
            postValue(newState)
        }
        addSource(mutableLiveCounter) { timeBeforeNextTry ->
            var state = mutableLiveState.value
            if (attemptsCount > 5) {
                state = State.TryAnotherPhoneNumber
            } else {
                when (state) {
                    is State.SmsInput -> state.timeBeforeNextTry = timeBeforeNextTry ?: ""
                    is State.Error -> state.timeBeforeNextTry = timeBeforeNextTry ?: ""
                    null -> {
                        state = State.None
                    }
                    else -> {}
                }
            }
            postValue(state)
        }
    }

    fun incrementAttemptsCount() {
        attemptsCount += 1
    }

    fun resetAttemptsCount() {
        mutableLiveState.postValue(State.None)
        attemptsCount = 0
    }

    fun setSmsCode(givenSmsCode: String) {
        val newState = State.SmsInput(givenSmsCode, "")
        updateStateIfNeeded(newState)
    }

    private fun updateStateIfNeeded(newState: State) {
        if (newState != mutableLiveState.value) {
            mutableLiveState.postValue(newState)
        }
    }

    fun verify(code: String) {
        if (code.length != 4) {
            return
        }
        updateStateIfNeeded(State.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            val answer = repo.verifyPhoneNumber(phoneDigits, selectedCountry, code)
            val newState = when (answer.error?.type) {
                null, MediaVerificationError.INPUT_LOCKED -> State.SmsVerified
                MediaVerificationError.PHONE_TOO_MANY_ATTEMPTS,
                MediaVerificationError.PHONE_TOO_MANY_RESENDS,
                MediaVerificationError.PHONE_NOT_ENOUGH_PARAMS,
                MediaVerificationError.PHONE_INVALID_PHONE_NUMBER -> State.TryAnotherPhoneNumber
                else -> {
                    val errorType = answer.error!!.type
                    State.Error(errorType.id, errorType.title, "")
                }
            }
            updateStateIfNeeded(newState)
        }
    }

    sealed class State {
        object None : State()
        data class SmsInput(
            val smsCode: String,
            var timeBeforeNextTry: String
        ) : State()
        object Loading : State()
        data class Error(
            val smsCode: String,
            val errorId: Int,
            var timeBeforeNextTry: String
        ) : State()
        object SmsVerified : State()
        object TryAnotherPhoneNumber : State()
        object AttemptsExhausted : State()
    }
}

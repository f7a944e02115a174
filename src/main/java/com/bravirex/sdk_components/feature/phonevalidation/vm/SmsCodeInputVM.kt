/*
 * Runs the SMS code step of phone validation: verifyCode and sendCode each publish Loading, call
 * the repository in viewModelScope with the prefetched verification id, then publish the outcome
 * through state. Both paths share attemptsCount; verifyCode increments it after each answer, while
 * start and sendCode reset it to zero.
 */
package com.bravirex.sdk_components.feature.phonevalidation.vm

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo

import kotlinx.coroutines.launch

internal class SmsCodeInputVM(
    private val repo: PhoneVerificationRepo,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    /**
     * Verification answers received since the last start or resend; attemptsLeft subtracts it from
     * MAX_ATTEMPTS.
     */
    private var attemptsCount = 0
    private val mutableLiveState = MutableLiveData<State>().apply {
        value = State.Idle
    }
    val state: LiveData<State> get() = mutableLiveState

    fun maxAttempts() = MAX_ATTEMPTS

    fun attemptsLeft() = MAX_ATTEMPTS - attemptsCount

    fun start() {
        attemptsCount = 0
        updateStateIfNeeded(State.Idle)
    }

    /**
     * Equal states are dropped, so observers are not notified twice; since Error is a data class,
     * a repeated Error with the same message id is not re-emitted.
     */
    private fun updateStateIfNeeded(newState: State) {
        if (newState != mutableLiveState.value) {
            mutableLiveState.value = newState
        }
    }

    fun verifyCode(code: String, phoneDigits: String, selectedCountry: Country) {
        updateStateIfNeeded(State.Loading)
        viewModelScope.launch {
            val answer = repo.verifyPhoneNumber(prefetchDataHolder.verificationId, code, selectedCountry, phoneDigits)
            // Counted only after the repository answers, so a call still in flight does not reduce
            // attemptsLeft.
            attemptsCount += 1
            val newState = when (val errorType = answer.error?.type) {
                // Both no error and INPUT_LOCKED end in Success.
                null, MediaVerificationError.INPUT_LOCKED -> State.Success
                MediaVerificationError.PHONE_TOO_MANY_ATTEMPTS,
                MediaVerificationError.PHONE_TOO_MANY_RESENDS,
                MediaVerificationError.PHONE_NOT_ENOUGH_PARAMS,
                MediaVerificationError.PHONE_INVALID_PHONE_NUMBER -> State.NoAttemptsLeft
                else -> if (attemptsCount >= MAX_ATTEMPTS) State.NoAttemptsLeft else State.Error(errorType.descriptionRes)
            }
            updateStateIfNeeded(newState)
        }
    }

    /**
     * Sends a new code to the same number; Resolved lets the screen restart the resend delay.
     */
    fun sendCode(selectedCountry: Country, phoneDigits: String) {
        updateStateIfNeeded(State.Loading)
        viewModelScope.launch {
            val errorType = repo.sendSms(phoneDigits, selectedCountry, prefetchDataHolder.verificationId).error?.type
            // Reset whether sending succeeded or failed, so attemptsLeft returns to MAX_ATTEMPTS.
            attemptsCount = 0
            updateStateIfNeeded(if (errorType == null) State.Resolved else State.Error(errorType.descriptionRes))
        }
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        /**
         * The id stays private and is read through messageRes.
         */
        data class Error(@StringRes private val errorId: Int) : State() {
            fun messageRes() = errorId
        }
        object Success : State()
        object Resolved : State()
        object NoAttemptsLeft : State()
    }

    companion object {
        private const val MAX_ATTEMPTS = 5
    }
}

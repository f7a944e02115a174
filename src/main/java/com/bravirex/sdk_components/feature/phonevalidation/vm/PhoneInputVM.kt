package com.obtafen.mati_sdk.ui.phonevalidation.vm

import android.telephony.PhoneNumberUtils
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.models.Country
import com.obtafen.mati_sdk.server.request.PhoneUploadRequest
import com.obtafen.mati_sdk.server.response.UploadResponse
import com.obtafen.mati_sdk.ui.kyc.KycVm
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

class PhoneInputVM : ViewModel() {

    sealed class State {
        object None : State()
        data class PhoneInput(val selectedCountry: Country, val phoneDigits: String, val isValid: Boolean) : State()
        data class Resend(val selectedCountry: Country, val phoneDigits: String, val isValid: Boolean, val timeRemain:String) : State()
        object Loading : State()
        data class Error(val selectedCountry: Country, val phoneDigits: String, @StringRes val errorMessage: Int) : State()
        object AttemptsExhausted : State()
        data class PhoneVerified(val selectedCountry: Country, val phone: String) : State()
    }

    private val ATTEMPT_DELAY_MS = 60000
    private val mutableLiveState = MutableLiveData<State>()
    private var mutableLastVerifiedPhone = ""
    private var mutablePhoneInputCount = 0
    private val mutableLiveCounter = MutableLiveData<String>()

    var ticker: ReceiveChannel<Unit>? = null
    val formatter = SimpleDateFormat("mm:ss")

    @get:VisibleForTesting
    val phoneInputCount get() = mutablePhoneInputCount

    @get:VisibleForTesting
    val liveCounter get() = mutableLiveCounter as LiveData<String>

    @get:VisibleForTesting
    val liveState = MediatorLiveData<State>()

    init {
        mutableLiveState.postValue(State.None)
        // Both sources feed one merged state, so a change to either the raw state or the countdown
        // rebuilds it.
        liveState.addSource(mutableLiveState) {
            // Before any countdown starts the counter is empty, not null.
            val counter = liveCounter.value.orEmpty()
            val newState = mergeStateAndCounter(it, counter)
            liveState.postValue(newState)
        }
        liveState.addSource(liveCounter) {
            val state = mutableLiveState.value ?: State.None
            val newState = mergeStateAndCounter(state, it)
            liveState.postValue(newState)
        }
    }

    @VisibleForTesting
    fun mergeStateAndCounter(naturalState: State, counterValue: String): State {
        return when {
            // More than three completed send attempts override every other state, including an
            // error or a verified phone.
            phoneInputCount > 3 -> State.AttemptsExhausted
            // Before the first send there is no number to compare, so the state passes through
            // unchanged.
            naturalState !is State.PhoneInput || phoneInputCount < 1 -> naturalState
            // Resend is shown only while the input still matches the number last sent, as dialing
            // code plus digits only, so "55 1234" and "551234" count as the same number.
            naturalState.selectedCountry.dialingCode + naturalState.phoneDigits.filter(Char::isDigit) != mutableLastVerifiedPhone -> naturalState
            else -> State.Resend(naturalState.selectedCountry, naturalState.phoneDigits, naturalState.isValid, counterValue)
        }
    }

    fun setCountryCode(givenCountry: Country) {
        // The digits already typed are kept and reformatted for the new country. Any other state
        // starts from empty digits.
        when (val currentState = liveState.value) {
            is State.Resend -> updateIfNeeded(formatPhoneDigits(givenCountry, currentState.phoneDigits))
            is State.PhoneInput -> updateIfNeeded(formatPhoneDigits(givenCountry, currentState.phoneDigits))
            else -> updateIfNeeded(formatPhoneDigits(givenCountry, ""))
        }
    }

    fun setPhoneDigits(givenPhoneDigits: String) {
        when (val currentState = liveState.value) {
            is State.Error -> mutableLiveState.postValue(formatPhoneDigits(currentState.selectedCountry, givenPhoneDigits))
            is State.PhoneInput -> {
                // Posting nothing for unchanged digits avoids a new state when the same text
                // arrives again. Any other state ignores the input.
                if (currentState.phoneDigits != givenPhoneDigits) {
                    mutableLiveState.postValue(formatPhoneDigits(currentState.selectedCountry, givenPhoneDigits))
                }
            }
            is State.Resend -> {
                if (currentState.phoneDigits != givenPhoneDigits) {
                    mutableLiveState.postValue(formatPhoneDigits(currentState.selectedCountry, givenPhoneDigits))
                }
            }
        }
    }

    fun setError(selectedCountry: Country, phoneDigits: String, error: Int) {
        updateIfNeeded(State.Error(selectedCountry, phoneDigits, error))
    }

    fun verifyPhone(scope: CoroutineScope, kycVm: KycVm) {
        when (val currentState = liveState.value) {
            // With no state yet, nothing happens. Any state other than input or resend is reset to
            // None.
            null -> {}
            is State.PhoneInput -> if (currentState.isValid) {
                sendSms(scope, currentState.selectedCountry, currentState.phoneDigits, kycVm)
            } else {
                updateIfNeeded(State.Error(currentState.selectedCountry, currentState.phoneDigits, R.string.error_invalid_phone_number))
            }
            is State.Resend -> if (currentState.isValid) {
                sendSms(scope, currentState.selectedCountry, currentState.phoneDigits, kycVm)
            } else {
                updateIfNeeded(State.Error(currentState.selectedCountry, currentState.phoneDigits, R.string.error_invalid_phone_number))
            }
            else -> updateIfNeeded(State.None)
        }
    }

    @VisibleForTesting
    fun sendSms(scope: CoroutineScope, selectedCountry: Country, phoneDigits: String, kycVm: KycVm) {
        scope.launch {
            // Loading is posted before the request is built.
            updateIfNeeded(State.Loading)
            val phone = phoneDigits.filter(Char::isDigit)
            scope.launch(Dispatchers.Main) {
                val request = PhoneUploadRequest(
                    accessToken = kycVm.prefetchedData.accessData.accessToken,
                    verificationId = kycVm.prefetchedData.verificationId,
                    phoneNumber = phone,
                    selectedCountry = selectedCountry,
                    userLanguage = "en_US"
                )
                val response: UploadResponse = kycVm.requestManager.baseRequest(request)
                if (response.isResult) {
                    updateIfNeeded(State.PhoneVerified(selectedCountry, phone))
                } else {
                    updateIfNeeded(State.Error(selectedCountry, phoneDigits, R.string.error_invalid_phone_number))
                }
                // The count goes up whether the server accepted the number or not, so failed sends
                // also use up attempts.
                mutablePhoneInputCount++
                resetCounter(selectedCountry.dialingCode + phone)
            }
        }
    }


    private fun formatPhoneDigits(selectedCountry: Country, phoneDigits: String): State {
        return try {
            val plainPhone = phoneDigits.filter(Char::isDigit)
            // Formatting includes the "+" and dialing code, and that prefix is then removed, so
            // only the local part is stored.
            val formattedPhone = PhoneNumberUtils.formatNumber(
                "+${selectedCountry.dialingCode}$plainPhone",
                selectedCountry.code
            )
                .removePrefix("+${selectedCountry.dialingCode}")
            // Valid only when formatting inserted non-digit characters
            val isValid = if (formattedPhone.any { !it.isDigit() }) {
                true
            } else {
                false
            }
            State.PhoneInput(selectedCountry, formattedPhone, isValid)
        } catch (e: Exception) {
            // If formatting throws, the text is kept as given and marked invalid.
            State.PhoneInput(selectedCountry, phoneDigits, false)
        }
    }


    @VisibleForTesting
    fun updateIfNeeded(newState: State) {
        // This compares against the raw state, not the merged one, so a state shown as Resend can
        // still be posted as PhoneInput.
        val currentState = mutableLiveState.value
        if (newState != currentState) {
            mutableLiveState.postValue(newState)
        }
    }


    @VisibleForTesting
    fun resetCounter(phone: String) {
        // The deadline is fixed once, and each tick measures from the clock rather than counting
        // ticks. For example, 15200 ms after the reset, 44800 ms remain.
        val targetTimestamp = System.currentTimeMillis() + ATTEMPT_DELAY_MS
        mutableLastVerifiedPhone = phone
        viewModelScope.launch {
            // Cancelling the previous ticker keeps only one countdown running after repeated
            // sends.
            ticker?.cancel()
            // The first tick arrives immediately, then one every 1000 ms.
            ticker = ticker(1000, 0)
            ticker?.consumeEach {
                val endPhoneCount = (targetTimestamp - System.currentTimeMillis())
                if (phoneInputCount > 3) {
                    mutableLiveState.postValue(State.AttemptsExhausted)
                    ticker?.cancel()
                } else if (endPhoneCount > 0) {
                    mutableLiveCounter.postValue((formatter.format(Date(endPhoneCount))))
                } else {
                    // Once time runs out, the ticker stops and the counter goes back to empty.
                    ticker?.cancel()
                    mutableLiveCounter.postValue("")
                }
            }
        }
    }
}

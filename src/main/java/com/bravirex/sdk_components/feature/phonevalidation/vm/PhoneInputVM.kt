/*
 * Drives a phone-number entry screen: it formats what the user types for the chosen country,
 * checks the number, asks the repository to send an SMS code or to skip the step, and tracks a
 * one-minute resend countdown and a cap on send attempts. Every screen change goes through
 * updateIfNeeded into mutableLiveState, and liveState republishes it through mergeStateAndCounter,
 * which replaces any state with AttemptsExhausted once the count passes three. The countdown runs
 * on a ticker in viewModelScope and is published separately as "mm:ss" text. Country, digits, last
 * sent number, count and countdown end reach SavedStateHandle only when saveState is called, and
 * are read back at construction.
 */
package com.bravirex.sdk_components.feature.phonevalidation.vm

import android.telephony.PhoneNumberUtils
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

internal class PhoneInputVM(
    private val savedState: SavedStateHandle,
    private val repo: PhoneVerificationRepo,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    /**
     * The screen states; PhoneInput and Error hold the country and text so the screen can be
     * rebuilt, and only PhoneInput is accepted by submit and remembered as the last input.
     */
    sealed class State {
        object None : State()
        /**
         * cursorAtEnd compares the cursor with the length of the text as typed, not of the
         * formatted text.
         */
        data class PhoneInput(
            private val selectedCountry: Country,
            private val phoneDigits: String,
            private val cursor: Int,
            private val cursorAtEnd: Boolean
        ) : State() {
            fun country() = selectedCountry
            fun phoneNumber() = phoneDigits
            fun cursorPosition() = cursor
            fun isCursorAtEnd() = cursorAtEnd
        }
        object Loading : State()
        /**
         * message is a string resource id taken either from the invalid-number string or from the
         * repository error type.
         */
        data class Error(private val selectedCountry: Country, private val phoneDigits: String, @StringRes private val errorMessage: Int) : State() {
            fun message() = errorMessage
        }
        object AttemptsExhausted : State()
        data class SmsSent(private val selectedCountry: Country, private val phone: String) : State() {
            fun country() = selectedCountry
            fun phoneDigits() = phone
        }
        data class SkipError(private val error: VerificationError) : State() {
            fun skipResult() = error
        }
        object SkipSuccess : State()
    }

    /**
     * One minute between sends; reset adds it to the current time to get targetTimestamp.
     */
    private val ATTEMPT_DELAY_MS = 60000
    private val mutableLiveState = MutableLiveData<State>()
    private var mutableLastVerifiedPhone = savedState.get<String>(ARG_LAST_PHONE).orEmpty()
    /**
     * Counts send requests that came back, whether they failed or not.
     */
    private var mutablePhoneInputCount = savedState.get<Int>(ARG_PHONE_INPUT_COUNT) ?: 0
    /**
     * Wall-clock end of the running countdown in milliseconds, 0 when none was ever started.
     */
    private var targetTimestamp = savedState.get<Long>(ARG_TARGET_TIMESTAMP) ?: 0L
    private val mutableLiveCounter = MutableLiveData<String>()
    private val mutablePhoneInputText = MutableLiveData<String>(mutableLastVerifiedPhone)
    /**
     * Kept apart from the live state so that clearError and setCountry can return to the input
     * after an error, loading or sent state replaced it.
     */
    private var lastPhoneInput: State.PhoneInput? = null

    var ticker: ReceiveChannel<Unit>? = null
    /**
     * UTC keeps the local zone offset out of the minutes, so a remaining Date(45000) prints
     * "00:45".
     */
    val formatter = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    @get:VisibleForTesting
    val phoneInputCount get() = mutablePhoneInputCount

    /**
     * The resend countdown as "mm:ss", empty once it has run out.
     */
    val phoneNumber get() = mutableLiveCounter as LiveData<String>

    @get:VisibleForTesting
    val liveState = MediatorLiveData<State>()

    /**
     * Read once at construction, so it reflects the saved state of an earlier instance, not
     * anything saveState writes later.
     */
    private val restored = savedState.contains(ARG_COUNTRY)

    init {
        mutableLiveState.value = State.None
        // The source is added before the restored state is posted, so that state also passes
        // through mergeStateAndCounter.
        liveState.addSource(mutableLiveState) {
            val newState = mergeStateAndCounter(it)
            liveState.value = newState
        }
        // A restored view model goes on with the country and digits it saved.
        savedState.get<Country>(ARG_COUNTRY)?.let {
            // Cursor 0 marks the cursor as at the end only when the saved digits are empty.
            updateIfNeeded(formatPhoneDigits(it, savedState.get<String>(ARG_PHONE_DIGITS).orEmpty(), 0))
        }
    }

    fun stateLiveData(): LiveData<State> = liveState

    fun isRestored() = restored

    /**
     * The number the last code was sent to, empty before the first send.
     */
    fun phoneInputText(): LiveData<String> = mutablePhoneInputText

    @VisibleForTesting
    fun mergeStateAndCounter(naturalState: State): State {
        // The threshold matches isAttemptsExhausted and the check in the countdown; four sends
        // give a count of 4 and end the flow.
        return when {
            // More than three completed send attempts override every other state, including an
            // error or a sent code.
            phoneInputCount > 3 -> State.AttemptsExhausted
            else -> naturalState
        }
    }

    /**
     * True when a code was already sent to the number shown, so the code screen opens without a
     * new send. Numbers compare as dialing code plus digits only, so "55 1234" and "551234" count
     * as the same number.
     */
    fun canSendImmediately(): Boolean {
        // Any state other than input, such as an error or loading, never allows the immediate
        // path.
        val currentState = mutableLiveState.value as? State.PhoneInput ?: return false
        return mutableLastVerifiedPhone.isNotEmpty() && currentState.country().dialingCode.toString() +
            currentState.phoneNumber().filter(Char::isDigit) == mutableLastVerifiedPhone
    }

    /**
     * A new number may be sent once the countdown of the last send has run out.
     */
    fun isResendAllowed() = mutableLiveCounter.value.isNullOrEmpty()

    /**
     * Same rule as mergeStateAndCounter, so callers can check it without observing the state.
     */
    fun isAttemptsExhausted() = phoneInputCount > 3

    fun setCountry(givenCountry: Country) {
        // onPhoneChanged reads the country from repo.countryFlow and does nothing while it is
        // null, so the repository must get the country here.
        repo.setCountry(givenCountry)
        // The digits last typed are kept and reformatted for the new country, which also brings
        // any other state back to the input.
        val lastInput = lastPhoneInput
        updateIfNeeded(formatPhoneDigits(givenCountry, lastInput?.phoneNumber().orEmpty(), lastInput?.cursorPosition() ?: 0))
    }

    fun onPhoneChanged(givenPhoneDigits: String, cursorPosition: Int) {
        val country = repo.countryFlow.value ?: return
        // Typing during loading, after a send or after a skip is ignored; during an error any
        // change reformats and so clears the error.
        when (val currentState = mutableLiveState.value) {
            is State.Error -> updateIfNeeded(formatPhoneDigits(country, givenPhoneDigits, cursorPosition))
            is State.PhoneInput -> {
                // Skips the update when the reported text already equals the stored formatted
                // text.
                if (currentState.phoneNumber() != givenPhoneDigits) {
                    updateIfNeeded(formatPhoneDigits(country, givenPhoneDigits, cursorPosition))
                }
            }
            else -> Unit
        }
    }

    fun clearError() {
        // Does nothing if no input state was ever reached.
        lastPhoneInput?.let { updateIfNeeded(it) }
    }

    fun submit() {
        when (val currentState = mutableLiveState.value) {
            // Only the input state can be sent; any other state ignores the click.
            is State.PhoneInput -> if (isValid(currentState.country(), currentState.phoneNumber())) {
                sendSms(currentState.country(), currentState.phoneNumber())
            } else {
                updateIfNeeded(State.Error(currentState.country(), currentState.phoneNumber(), StringResourceIds.metamap_error_invalid_phone_number))
            }
            else -> Unit
        }
    }

    fun skip() {
        // Loading is posted at once, before the request runs.
        updateIfNeeded(State.Loading)
        viewModelScope.launch {
            val error = repo.skip(prefetchDataHolder.verificationId).error
            // An "input skipped" error still counts as a successful skip.
            updateIfNeeded(
                if (error == null || error.type == MediaVerificationError.INPUT_SKIPPED) State.SkipSuccess
                else State.SkipError(error)
            )
        }
    }

    @VisibleForTesting
    fun sendSms(selectedCountry: Country, phoneDigits: String) {
        viewModelScope.launch {
            // Loading is posted before the request is sent.
            updateIfNeeded(State.Loading)
            val phone = phoneDigits.filter(Char::isDigit)
            val error = repo.sendSms(phone, selectedCountry, prefetchDataHolder.verificationId).error
            // Incremented before the result is checked, so failed requests also use up attempts.
            mutablePhoneInputCount++
            if (error == null) {
                // Stored as dialing code plus digits, the form canSendImmediately compares
                // against; for code 52 and "55 1234" it is "52551234".
                mutableLastVerifiedPhone = selectedCountry.dialingCode.toString() + phone
                mutablePhoneInputText.value = mutableLastVerifiedPhone
                // The countdown starts only after a successful send.
                reset()
                updateIfNeeded(State.SmsSent(selectedCountry, phone))
            } else {
                // The error keeps the text as it was shown, with formatting, so clearing it
                // restores the same text.
                updateIfNeeded(State.Error(selectedCountry, phoneDigits, error.type.descriptionRes))
            }
        }
    }

    /**
     * Formats "+<dialing code><digits>" for the country and strips the prefix back off; a result
     * such as " 55 1234 5678" with spaces counts as valid, while plain digits, a null result or an
     * exception count as invalid.
     */
    private fun isValid(selectedCountry: Country, phoneDigits: String): Boolean {
        return try {
            // Valid only when formatting inserted non-digit characters.
            PhoneNumberUtils.formatNumber(
                "+${selectedCountry.dialingCode}${phoneDigits.filter(Char::isDigit)}",
                selectedCountry.code
            )?.removePrefix("+${selectedCountry.dialingCode}")?.any { !it.isDigit() } == true
        } catch (e: Exception) {
            false
        }
    }

    private fun formatPhoneDigits(selectedCountry: Country, phoneDigits: String, cursorPosition: Int): State {
        return try {
            val plainPhone = phoneDigits.filter(Char::isDigit)
            // Falls back to the bare digits when formatting returns null, and trim removes the
            // space left after the stripped prefix.
            val formattedPhone = (PhoneNumberUtils.formatNumber(
                "+${selectedCountry.dialingCode}$plainPhone",
                selectedCountry.code
            ) ?: plainPhone)
                .removePrefix("+${selectedCountry.dialingCode}").trim()
            // For "5512" with the cursor at 4, the cursor counts as at the end.
            State.PhoneInput(selectedCountry, formattedPhone, cursorPosition, cursorPosition >= phoneDigits.length)
        } catch (e: Exception) {
            // If formatting throws, the text is kept as given.
            State.PhoneInput(selectedCountry, phoneDigits, cursorPosition, cursorPosition >= phoneDigits.length)
        }
    }


    @VisibleForTesting
    fun updateIfNeeded(newState: State) {
        // The last input is recorded even when the state itself does not change.
        if (newState is State.PhoneInput) lastPhoneInput = newState
        val currentState = mutableLiveState.value
        // Data class states compare by content, so an equal new state does not notify observers
        // again.
        if (newState != currentState) {
            mutableLiveState.value = newState
        }
    }

    /**
     * Saves the country, digits, last number sent, count and countdown, so the flow survives
     * process recreation.
     */
    fun saveState() {
        // Country and digits are saved only after some input state existed.
        lastPhoneInput?.let {
            savedState[ARG_COUNTRY] = it.country()
            savedState[ARG_PHONE_DIGITS] = it.phoneNumber()
        }
        savedState[ARG_LAST_PHONE] = mutableLastVerifiedPhone
        savedState[ARG_PHONE_INPUT_COUNT] = mutablePhoneInputCount
        savedState[ARG_TARGET_TIMESTAMP] = targetTimestamp
    }

    /**
     * Restarts the countdown of a running delay when the code screen comes back.
     */
    fun onStart() {
        // A countdown that ended while the screen was away is not restarted, and the counter text
        // keeps its last value.
        if (targetTimestamp > System.currentTimeMillis()) {
            startCounter()
        }
    }

    /**
     * Starts a new delay after a code was sent.
     */
    fun reset() {
        targetTimestamp = System.currentTimeMillis() + ATTEMPT_DELAY_MS
        startCounter()
    }

    private fun startCounter() {
        viewModelScope.launch {
            // Cancels any earlier ticker so only one countdown updates the text.
            ticker?.cancel()
            // Fires at once and then every second.
            ticker = ticker(1000, 0)
            ticker?.consumeEach {
                // Remaining milliseconds; 59400 prints as "00:59".
                val endPhoneCount = (targetTimestamp - System.currentTimeMillis())
                if (phoneInputCount > 3) {
                    // Set directly, bypassing updateIfNeeded, so lastPhoneInput is not touched.
                    mutableLiveState.value = State.AttemptsExhausted
                    ticker?.cancel()
                } else if (endPhoneCount > 0) {
                    mutableLiveCounter.value = formatter.format(Date(endPhoneCount))
                } else {
                    ticker?.cancel()
                    // Empty text makes isResendAllowed true again.
                    mutableLiveCounter.value = ""
                }
            }
        }
    }

    /**
     * Keys into SavedStateHandle, written by saveState and read when the view model is created.
     */
    companion object {
        private const val ARG_COUNTRY = "ARG_PHONE_COUNTRY"
        private const val ARG_PHONE_DIGITS = "ARG_PHONE_DIGITS"
        private const val ARG_LAST_PHONE = "ARG_LAST_PHONE"
        private const val ARG_PHONE_INPUT_COUNT = "ARG_PHONE_INPUT_COUNT"
        private const val ARG_TARGET_TIMESTAMP = "ARG_TARGET_TIMESTAMP"
    }
}

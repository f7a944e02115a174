/*
 * Keeps the state of an email code step in a SavedStateHandle so it survives recreation: the last
 * email, the send count, wrong-code attempts, the resend deadline and whether the resend success
 * notice was shown. saveEmail and onCodeSent start a new round by clearing attempts, counting the
 * send and pushing the deadline forward, and canResend compares the clock with that deadline. Both
 * counters have private setters that silently drop out-of-range writes, so increments stop at
 * their limits.
 */
package com.bravirex.sdk_components.feature.email

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SharedStateVm(private val savedState: SavedStateHandle) : ViewModel() {
    /**
     * The cool-down length in ms must be supplied in saved state. The !! throws if it is absent.
     */
    private val coolDown = savedState.get<Int>(ARG_COOL_DOWN)!!.toLong()

    var lastEmail
        get() = savedState.get<String>(ARG_LAST_EMAIL)
        private set(value) = savedState.set(ARG_LAST_EMAIL, value)

    var resendCount: Int
        get() = savedState.get<Int>(ARG_RESEND_COUNT) ?: 0
        private set(value) {
            // With the count at 5, the next send tries to write 6, the write is ignored and the
            // count stays 5.
            if (value in 0..RESEND_LIMIT) {
                savedState.set(ARG_RESEND_COUNT, value)
            }
        }

    private fun increaseResendCount() {
        resendCount += 1
    }

    fun onTooManyResends() {
        resendCount = RESEND_LIMIT
    }

    /**
     * True after five sends or after onTooManyResends.
     */
    fun isResendLimitReached(): Boolean = (resendCount == RESEND_LIMIT)

    var codeAttemptCount: Int
        get() = savedState.get<Int>(ARG_CODE_ATTEMPT_COUNT) ?: 0
        private set(value) {
            // Writes outside 0..getAttemptLimit() are ignored.
            if (value in 0..getAttemptLimit()) {
                savedState.set(ARG_CODE_ATTEMPT_COUNT, value)
            }
        }

    fun onWrongCode() {
        // With a limit of 3 and 3 wrong codes, a fourth tries to write 4, which is ignored, so
        // isAttemptLimitReached stays true.
        codeAttemptCount += 1
    }

    fun onCodeVerified() {
        codeAttemptCount = 0
    }

    fun onTooManyAttempts() {
        codeAttemptCount = getAttemptLimit()
    }

    /**
     * The limit comes with the step's arguments, else CODE_ATTEMPT_LIMIT.
     */
    fun getAttemptLimit(): Int = savedState.get<Int>(ARG_ATTEMPT_LIMIT) ?: CODE_ATTEMPT_LIMIT

    /**
     * For example, a limit of 3 with 1 wrong code leaves 2.
     */
    fun getAttemptsLeft(): Int = getAttemptLimit() - codeAttemptCount

    fun isAttemptLimitReached(): Boolean = (codeAttemptCount == getAttemptLimit())

    fun isResendSuccessShown(): Boolean = savedState.get<Boolean>(ARG_RESEND_SUCCESS_SHOWN) ?: false

    fun setResendSuccessShown(shown: Boolean) = savedState.set(ARG_RESEND_SUCCESS_SHOWN, shown)

    var coolDownUntil
        get() = savedState.get<Long>(ARG_RESEND_BLOCKED_UNTIL) ?: 0L
        set(value) = savedState.set(ARG_RESEND_BLOCKED_UNTIL, value)

    fun getResendCoolDown(): Long = coolDownUntil

    private fun updateCoolDownValue() {
        // For example, a cool-down of 30000 sent at time T blocks resends until just after T +
        // 30000.
        coolDownUntil = System.currentTimeMillis() + coolDown
    }

    /**
     * The stored default of 0 lets a resend through before any code has been sent, and the strict
     * comparison keeps it blocked at the exact deadline millisecond.
     */
    fun canResend() = (System.currentTimeMillis() > coolDownUntil)

    fun saveEmail(email: String) {
        lastEmail = email
        onCodeSent()
    }

    fun onCodeSent() {
        // A fresh code resets wrong attempts before the send is counted and the deadline is
        // restarted.
        codeAttemptCount = 0
        increaseResendCount()

        updateCoolDownValue()
    }

    companion object {
        private const val ARG_LAST_EMAIL = "ARG_LAST_EMAIL"
        private const val ARG_COOL_DOWN = "ARG_COOL_DOWN"
        private const val ARG_ATTEMPT_LIMIT = "ARG_ATTEMPT_LIMIT"
        private const val ARG_RESEND_SUCCESS_SHOWN = "ARG_RESEND_SUCCESS_SHOWN"
        private const val ARG_RESEND_COUNT = "ARG_RESEND_COUNT"
        private const val RESEND_LIMIT = 5
        /**
         * The value stored under this key is the deadline in ms, which is the current time plus
         * the cool-down, not the time of the last send.
         */
        private const val ARG_RESEND_BLOCKED_UNTIL = "ARG_LAST_RESEND"
        private const val ARG_CODE_ATTEMPT_COUNT = "ARG_CODE_ATTEMPT_COUNT"
        private const val CODE_ATTEMPT_LIMIT = 3
    }
}

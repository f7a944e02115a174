package com.bravirex.sdk_components.core.utils.timer

import android.os.CountDownTimer

interface CountdownTimer {
    fun start()
    fun cancel()
}

/**
 * Counts down on the main looper, ticking every intervalMs, and calls onTimerFinished after
 * timeoutMS unless cancelled first.
 */
class CountdownTimerImpl(
    timeoutMS: Long,
    intervalMs: Long,
    private val callback: TimerCallback
) : CountdownTimer {

    private val timer = object : CountDownTimer(timeoutMS, intervalMs) {
        override fun onTick(millisUntilFinished: Long) = callback.onTimerTick(millisUntilFinished)
        override fun onFinish() = callback.onTimerFinished()
    }

    override fun start() {
        timer.start()
    }

    override fun cancel() {
        timer.cancel()
    }
}

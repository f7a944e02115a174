/*
 * Receives a countdown's ticks, with the time left, and then its end.
 */
package com.bravirex.sdk_components.core.utils.timer

interface TimerCallback {
    fun onTimerTick(millisUntilFinished: Long)
    fun onTimerFinished()
}

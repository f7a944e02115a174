/*
 * Counts down a resend cool-down as "mm:ss" text, reporting the remaining time about once a second
 * and calling a finish callback when the deadline passes. The caller passes the deadline as an
 * absolute epoch time in milliseconds.
 */
@file:JvmName("EmailVerificationFragmentKt")

package com.bravirex.sdk_components.feature.email.email_validation

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.coroutineContext

private const val COOL_DOWN_FORMAT = "mm:ss"

// Reports the remaining time once per second until coolDownUntil, then calls onFinish if still active.
suspend fun resendTimer(
    coolDownUntil: Long,
    onEachSecond: (String) -> Unit,
    onFinish: () -> Unit
) {
    var millisRemaining = coolDownUntil - System.currentTimeMillis()
    // If the deadline has already passed, no tick is reported and control goes straight to the
    // finish check.
    if (millisRemaining > 0) {
        val formatter = SimpleDateFormat(COOL_DOWN_FORMAT, Locale.getDefault()).apply {
            // The remaining milliseconds are formatted as a date, so UTC keeps any zone offset out
            // of the text; 90000 ms gives "01:30".
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val date = Date()

        do {
            date.time = millisRemaining
            onEachSecond(formatter.format(date))
            delay(1000)
            // The remaining time is recomputed from the clock each time, so delays that run long
            // do not pile up as drift.
            millisRemaining = coolDownUntil - System.currentTimeMillis()
        } while (millisRemaining > 0 && coroutineContext.isActive)
    }
    if (coroutineContext.isActive) onFinish()
}

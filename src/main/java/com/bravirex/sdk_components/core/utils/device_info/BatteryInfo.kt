/*
 * Reads the sticky battery-changed broadcast to report the charge percentage and a charging-state
 * string.
 */
package com.bravirex.sdk_components.core.utils.device_info

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

internal class BatteryInfo(
    private val application: Application
) {

    private fun getBatteryIntent(): Intent? {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver registers nothing and only returns the last sticky intent, or null.
        return application.registerReceiver(null, intentFilter)
    }

    /**
     * The percentage is truncated, so level 45 of scale 50 gives 90; with no intent the result is
     * 0.
     */
    fun getBatteryLevel(): Int = getBatteryIntent()?.let { intent ->
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        ((level.toFloat() / scale.toFloat()) * 100.0f).toInt()
    } ?: 0

    fun getBatteryStatus(): String = getBatteryIntent()
        ?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        ?.let { status ->
            when (status) {
                // Only charging and full get their own names; any other status, or a missing
                // intent, reports unplugged.
                BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
                BatteryManager.BATTERY_STATUS_FULL -> "full"
                else -> "unplugged"
            }
        } ?: "unplugged"
}

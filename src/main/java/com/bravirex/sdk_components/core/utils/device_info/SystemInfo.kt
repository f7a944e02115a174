/*
 * Gathers device state (volume, uptime, orientation, brightness, screen size, memory and power
 * saving) from lazily obtained system services, settings and resources. Each call reads fresh
 * values. Lookups that can fail fall back to 0, false, null or UNKNOWN.
 */
package com.bravirex.sdk_components.core.utils.device_info

import android.app.ActivityManager
import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class SystemInfo(
    private val application: Application
) {

    private val powerManager: PowerManager? by lazy {
        ContextCompat.getSystemService(application, PowerManager::class.java)
    }

    private val activityManager: ActivityManager? by lazy {
        ContextCompat.getSystemService(application, ActivityManager::class.java)
    }

    private val audioManager: AudioManager? by lazy {
        ContextCompat.getSystemService(application, AudioManager::class.java)
    }

    /**
     * Returns the music-stream volume as a fraction of its maximum, so 6 of 15 gives 0.4; without
     * an audio manager it returns 0.
     */
    fun getVolumeLevel(): Float {
        val max: Float = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)?.toFloat() ?: return 0f
        val current: Float = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.toFloat() ?: return 0f
        return current / max
    }

    fun getUptimeSeconds(): Int {
        // elapsedRealtime counts milliseconds since boot, including deep sleep; the seconds are
        // truncated to Int.
        val currentTimeStamp = SystemClock.elapsedRealtime()

        return TimeUnit.MILLISECONDS
            .toSeconds(
                currentTimeStamp
            ).toInt()
    }

    fun getOrientationName(): String =
        when (application.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "ORIENTATION_PORTRAIT"
            Configuration.ORIENTATION_LANDSCAPE -> "ORIENTATION_LANDSCAPE"
            else -> "UNKNOWN"
        }

    /**
     * The raw brightness setting is divided by 255, so 51 gives 0.2; a failed read becomes null.
     */
    fun getScreenBrightness(): Float? =
        runCatching {
            Settings.System.getInt(
                application.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            ) / 255f
        }.getOrNull()

    fun getScreenHeight(): Int = displayMetrics2.heightPixels

    fun getScreenWidth(): Int = displayMetrics2.widthPixels

    /**
     * Uses the system resources rather than the application's for the display size.
     */
    private fun getDisplayMetrics2(): DisplayMetrics {
        return Resources.getSystem().displayMetrics
    }

    /**
     * Given its own JVM name because the default getter name would clash with getDisplayMetrics2.
     */
    @get:JvmName("displayMetrics2")
    private val displayMetrics2 : DisplayMetrics
        get() = getDisplayMetrics2()

    /**
     * Without an activity manager the MemoryInfo is never filled, so totalMem is 0 and the result
     * reads 0.00 GB; Locale.US keeps a dot as the decimal separator.
     */
    fun getTotalMemory(): String {
        val info: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(info)

        return String.format(
            Locale.US,
            STORAGE_FORMAT,
            info.totalMem.toDouble() / DeviceInfo.gigabyte()
        )
    }

    fun isPowerSaveEnabled(): Boolean = powerManager?.isPowerSaveMode ?: false

    private companion object {
        const val STORAGE_FORMAT: String = "%.2f GB"
    }
}

/*
 * Android helper extensions for video scaling, permission checks, JSON lookup, email and PDF
 * checks, and click debouncing. The time helpers share the SystemClock.elapsedRealtime clock, so
 * any timestamp passed to hasIntervalElapsed must come from that clock.
 * setOnDebouncedClickListener is built on hasIntervalElapsed.
 */
package com.bravirex.sdk_components.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.SystemClock
import android.util.Patterns
import android.view.TextureView
import android.view.View
import androidx.core.content.ContextCompat
import java.io.File
import org.json.JSONObject

/**
 * Scales the view so the video keeps its aspect ratio; for example, a 1920x1080 video in a
 * 1080x1080 view gives a ratio of 1.778, so scaleX becomes 1.778, or -1.778 when mirrored.
 */
internal fun TextureView.adjustVideoAspect(mp: MediaPlayer, mirror: Boolean) {
    // A negative X scale flips the picture horizontally, and the later multiply keeps that sign.
    var sx = if (mirror) -1f else 1f
    val vRatio = mp.videoWidth.toFloat() / mp.videoHeight
    val bRatio = width.toFloat() / height
    val ratio = vRatio / bRatio
    if (ratio >= 1f) {
        sx *= ratio
    } else {
        scaleY = 1f / ratio
    }
    scaleX = sx
}

internal fun Context.getColor(color: Int) = ContextCompat.getColor(this, color)

/**
 * Returns null for a missing key instead of throwing as a plain get would.
 */
internal fun JSONObject.optValue(key: String): Any? {
    return when (has(key)) {
        true -> this[key]
        else -> null
    }
}

internal fun Context.hasRecordAudioPermission() =
    ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED

internal fun Context.hasCameraPermission() =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

internal fun Context.hasPermission(permissionString: String) =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
        this,
        permissionString
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Uses a strict comparison, so exactly interval milliseconds is not yet elapsed.
 */
internal fun hasIntervalElapsed(interval: Long, lastTime: Long) =
    SystemClock.elapsedRealtime() - lastTime > interval

/**
 * The comparison is case-sensitive, so "PDF" does not match.
 */
internal fun File.isPdf() = extension == "pdf"

internal fun String.isValidEmail(): Boolean =
    this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

internal fun View.setOnDebouncedClickListener(
    interval: Long = 1000,
    listener: (View) -> Unit
) {
    // Each listener captures its own timestamp, starting at 0, so the first click passes once
    // uptime exceeds the interval.
    var lastClickTime = 0L
    setOnClickListener {
        // With the default of 1000, a click at 5000 fires, one at 5800 is dropped, and one at 6001
        // fires.
        if (hasIntervalElapsed(interval, lastClickTime)) {
            lastClickTime = SystemClock.elapsedRealtime()
            listener(it)
        }
    }
}

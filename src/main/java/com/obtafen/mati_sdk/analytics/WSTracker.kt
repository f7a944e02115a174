/*
 * Sends each analytics event over the socket after wrapping it with session context: merchant,
 * verification, locales, screen size, device id and carrier. Screen size and carrier name are
 * computed once, on first use, and reused for later events.
 */
package com.obtafen.mati_sdk.analytics

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.util.Size

import com.obtafen.mati_sdk.analytics.events.AnalyticEvent
import com.obtafen.mati_sdk.analytics.events.WrappedEvent
import com.obtafen.mati_sdk.server.SocketManager
import com.obtafen.mati_sdk.ui.data_prefetch.model.Config

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.json.JSONObject

class WSTracker(
        private val application: Application,
        private val socketManager: SocketManager,
        val config: Config?,
        val merchantId: String,
        val verificationId: String,
        val deviceLocale: String,
        val applicationLocale: String,
        val uuid: String
) : Tracker {

    /**
     * The size comes from the system resources' display metrics in pixels, not from any one
     * window.
     */
    val screenSize: Size by lazy {
        val metrics = Resources.getSystem().displayMetrics
        Size(metrics.widthPixels, metrics.heightPixels)
    }

    val carrierName: String by lazy {
        val telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Falls back to "Unknown" when the telephony service is absent or reports no operator
        // name.
        telephonyManager?.networkOperatorName ?: "Unknown"
    }

    override fun emit(event: AnalyticEvent) {
        val wrappedEvent = WrappedEvent(event, config, merchantId, verificationId, deviceLocale,
            applicationLocale, screenSize, uuid, carrierName)
        // Builds a UTC timestamp with millisecond precision and a literal Z suffix, using a new
        // formatter on each call.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        val currentDate = sdf.format(Date())

        socketManager.emitAnalytics("trackActivity", JSONObject().apply {
            put("name", wrappedEvent.name)
            put("details", wrappedEvent.descriptionJson)
            put("trackingId", verificationId)
            put("clientTimestamp", currentDate)
            put("version", 1)
        })
    }

}

/*
 * Turns an event into the JSON envelope that trackers send: shared device and session data plus
 * the event's serialized fields go under "details", next to name, trackingId, a GMT timestamp and
 * version 1.
 */
package com.bravirex.sdk_components.analytics.events

import android.app.Application
import android.content.Context.TELEPHONY_SERVICE
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.util.Size
import com.bravirex.sdk_components.analytics.events.wrappedEvent.WrappedEventAnalyticsDataFactory
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.serialization.json.Json
import org.json.JSONObject
import com.bravirex.sdk_components.base.di.SdkKoinComponent

class DefaultAnalyticsDataMapper(
  private val config: Config?,
  private val merchantId: String,
  private val verificationId: String,
  private val identityId: String,
  private val deviceLocale: String,
  private val applicationLocale: String,
  private val uuid: String,
) : EventFactory, SdkKoinComponent {

  private val json by inject<Json>()
  private val application by inject<Application>()
  private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
    timeZone = TimeZone.getTimeZone("GMT")
  }

  /**
   * Screen size and carrier are read once per mapper, on first use, and then reused.
   */
  private val screenSize: Size by lazy {
    Resources.getSystem().displayMetrics.let { Size(it.widthPixels, it.heightPixels) }
  }

  /**
   * Falls back to "Unknown" when no TelephonyManager is returned or the operator name is null.
   */
  private val carrierName: String by lazy {
    (application.getSystemService(TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
      ?: "Unknown"
  }


  override fun <T> create(event: AnalyticsEvent<T>): JSONObject {
    val dataForAnalytics = WrappedEventAnalyticsDataFactory(
        config,
        merchantId,
        verificationId,
        identityId,
        deviceLocale,
        applicationLocale,
        screenSize,
        uuid,
        carrierName
    ).create()
    // The payload must encode to a JSON object, because the round trip through text into org.json
    // throws JSONException for arrays or primitives.
    val payload = json.encodeToJsonElement(event.serializer, event.createPayload())
    val details = dataForAnalytics
    // Merge the event's own fields into the common analytics data
    JSONObject(payload.toString()).run {
      // Event fields overwrite common fields that have the same key.
      for (key in keys()) {
        details.put(key, get(key))
      }
    }

    // The formatter uses GMT, so the literal Z suffix matches the zone.
    val currentDate = dateFormat.format(Date())
    return JSONObject().apply {
      put(
        "name", event.name
      )
      put(
        "details",
        details
      )
      // trackingId repeats the verificationId given at construction.
      put(
        "trackingId", verificationId
      )
      put(
        "clientTimestamp", currentDate
      )
      put(
        "version",
        1
      )
    }
  }

  companion object
}

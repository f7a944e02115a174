/*
 * Assembles one JSON object that carries the SDK, operating system, device and screen details plus
 * the session identifiers given to the constructor. Each create() call builds a new object from
 * these values and the Build constants. The sdk, os, device and screen details are nested objects,
 * while the identifiers and locales sit at the top level.
 */
package com.bravirex.sdk_components.analytics.events.wrappedEvent

import android.os.Build
import android.util.Size
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import org.json.JSONObject

/**
 * Builds the SDK, device and session fields that go with every analytics event.
 */
class WrappedEventAnalyticsDataFactory(
    val config: Config?,
    val merchantId: String,
    val verificationId: String,
    val identityId: String,
    val deviceLocale: String,
    val applicationLocale: String,
    val screenSize: Size,
    val uuid: String,
    val carrierName: String
) {

    fun create(): JSONObject {
        val json = JSONObject()

        val sdkJson= JSONObject()
        // Gives plain "android" when config or its sdkType is null; otherwise it adds an
        // underscore suffix, so an sdkType of abc yields android_abc.
        sdkJson.put("type", "android${config?.sdkType?.let { "_$it" } ?: ""}")
        sdkJson.put("version", "3.8.2")
        json.put("sdk", sdkJson)

        val osJson= JSONObject()
        osJson.put("name", "android")
        // Sends the API level as a string, such as "33", not the release name.
        osJson.put("version", Build.VERSION.SDK_INT.toString())
        json.put("os", osJson)

        json.put("merchantId", merchantId)
        json.put("verificationId", verificationId)
        json.put("identityId", identityId)
        json.put("deviceLocale", deviceLocale)
        json.put("applicationLocale", applicationLocale)
        json.put("uuid", uuid)
        json.put("carrierName", carrierName)

        val deviceJson = JSONObject()
        deviceJson.put("name", Build.BRAND)
        deviceJson.put("model", Build.MODEL)
        json.put("device", deviceJson)

        val screenJson = JSONObject()
        screenJson.put("width", screenSize.width)
        screenJson.put("height", screenSize.height)
        json.put("screen", screenJson)

        return json
    }
}

package com.obtafen.mati_sdk.managers

import android.content.Context

import com.obtafen.mati_sdk.sentry.io.sentry.Hub
import com.obtafen.mati_sdk.sentry.io.sentry.android.core.AndroidOptionsInitializer
import com.obtafen.mati_sdk.sentry.io.sentry.android.core.SentryAndroidOptions

/**
 * Exceptions go through a Hub that this instance builds and owns, configured from Android options.
 */
class SentryCrashReporter(
    context: Context,
    sdkType: String?
) : CrashReporter() {

    private val hub: Hub

    init {
        val options = SentryAndroidOptions().also {
            AndroidOptionsInitializer.init(it, context)
        }
        hub = Hub(options).apply {
            // The version tag is a fixed literal and does not follow the build.
            setTag("MatiSdkVersion", "3.8.2")
            // A null sdkType gives "android"; an sdkType of "x" gives "android_x".
            setTag("MatiSdkType", "android" + if (null == sdkType) "" else "_$sdkType")
            // Register the configured integrations with this hub:
            for (integration in options.integrations) {
                integration.register(this, options)
            }
        }
    }

    override fun report(thread: Thread, throwable: Throwable) {
        hub.captureException(throwable)
    }
}

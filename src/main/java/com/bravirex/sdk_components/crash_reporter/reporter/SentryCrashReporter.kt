package com.bravirex.sdk_components.crash_reporter.reporter

import android.app.Application

import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import io.sentry.IHub
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid

/**
 * Exceptions go through the hub that Sentry's Android library sets up from this application.
 */
class SentryCrashReporter(
    application: Application,
    prefetchDataHolder: PrefetchDataHolder
) : CrashReporter() {

    private val hub: IHub

    init {
        SentryAndroid.init(application) {
            // No DSN: Sentry's service has no address here, so the library runs and sends nothing.
            it.dsn = ""
        }
        val sdkType = prefetchDataHolder.config?.sdkType
        hub = Sentry.getCurrentHub().apply {
            // The version tag is a fixed literal and does not follow the build.
            setTag("MatiSdkVersion", "3.8.2")
            // A null sdkType gives "android"; an sdkType of "x" gives "android_x".
            setTag("MatiSdkType", "android" + if (null == sdkType) "" else "_$sdkType")
        }
    }

    override fun report(thread: Thread, throwable: Throwable) {
        hub.captureException(throwable)
    }
}

/*
 * Builds the analytics pipeline once prefetched data is available: it gathers identifiers and
 * locales, wraps them in a mapper, and installs one socket-backed tracker in the registry,
 * replacing any earlier trackers.
 */
package com.bravirex.sdk_components.analytics

import com.bravirex.sdk_components.analytics.events.AnalyticsRegistry
import com.bravirex.sdk_components.analytics.events.DefaultAnalyticsDataMapper
import java.util.Locale
import app.locale.LocaleManager
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import app.locale.preferences.LanguagePreferences

class AnalyticsInitializer(
  private val sharedPreferenceManager: LanguagePreferences,
  private val prefetchDataHolder: PrefetchDataHolder
) : AnalyticsCallback {

  override fun onComplete() {

    val config = prefetchDataHolder.config
    // Null merchant and identity ids become empty strings, while verificationId and uuid are
    // passed unchanged.
    val merchantId = prefetchDataHolder.prefetchData.merchantId.orEmpty()
    val verificationId = prefetchDataHolder.verificationId
    val uuid = sharedPreferenceManager.uuid
    val identityId = prefetchDataHolder.identityId.orEmpty()
    // Language code of the JVM default locale, such as "en".
    val deviceLocale: String = Locale.getDefault().language
    val applicationLocale = LocaleManager.getSavedLanguage()

    AnalyticsRegistry.setTrackers(
      listOf(
        SocketAnalyticsTracker(
          DefaultAnalyticsDataMapper(
            config,
            merchantId,
            verificationId,
            identityId,
            deviceLocale,
            applicationLocale,
            uuid
          )
        )
      )
    )

  }
}

package com.bravirex.sdk_components.analytics.events

import kotlinx.serialization.c_2

/**
 * serializer must encode T. createPayload runs again for each tracker handling the event.
 */
abstract class AnalyticsEvent<T>(val name: String, val serializer: c_2<T>) {
  abstract fun createPayload(): T
}

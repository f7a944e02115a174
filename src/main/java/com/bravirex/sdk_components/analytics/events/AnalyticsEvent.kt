/*
 * Base for events: a name plus a payload and its serializer.
 */
package com.bravirex.sdk_components.analytics.events

import kotlinx.serialization.KSerializer

abstract class AnalyticsEvent<T>(val name: String, val serializer: KSerializer<T>) {
  abstract fun createPayload(): T
}

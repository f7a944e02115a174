/*
 * Shorthand entry point that forwards events to AnalyticsRegistry.track.
 */
package com.bravirex.sdk_components.analytics.events

object AnalyticsTracking {
    fun <T> track(event: AnalyticsEvent<T>) = AnalyticsRegistry.track(event)
}

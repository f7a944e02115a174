/*
 * Receiver of events fanned out by AnalyticsRegistry.
 */
package com.bravirex.sdk_components.analytics.events

interface EventTracker {

  fun <T> track(event: AnalyticsEvent<T>)
}

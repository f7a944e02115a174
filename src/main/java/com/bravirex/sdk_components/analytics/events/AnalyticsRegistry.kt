/*
 * Process-wide list of trackers: each tracked event reaches every installed tracker in order, and
 * no tracker until setTrackers runs.
 */
package com.bravirex.sdk_components.analytics.events

object AnalyticsRegistry {

    private val trackers: MutableList<EventTracker> = mutableListOf()

    fun <T> track(event: AnalyticsEvent<T>) {
        trackers.forEach { it.track(event) }
    }

    fun setTrackers(trackers: List<EventTracker>) {
        this.trackers.clear()
        this.trackers.addAll(trackers)
    }
}

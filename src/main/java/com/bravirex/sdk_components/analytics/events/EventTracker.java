/*
 * Accepts an analytics event with any payload type for tracking, and returns nothing.
 */
package com.bravirex.sdk_components.analytics.events;

public interface EventTracker {
    <T> void track(AnalyticsEvent<T> event);
}

/*
 * Turns an analytics event with any payload type into a JSONObject.
 */
package com.bravirex.sdk_components.analytics.events;

import org.json.JSONObject;

public interface EventFactory {
    <T> JSONObject create(AnalyticsEvent<T> event);
}

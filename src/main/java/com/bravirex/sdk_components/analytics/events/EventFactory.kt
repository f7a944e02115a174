/*
 * Maps an event to the JSON object a tracker sends.
 */
package com.bravirex.sdk_components.analytics.events

import org.json.JSONObject

interface EventFactory {

  fun <T> create(event: AnalyticsEvent<T>): JSONObject
}

/*
 * A sink for analytics events, implemented by Analytics and by concrete trackers.
 */
package com.obtafen.mati_sdk.analytics

import com.obtafen.mati_sdk.analytics.events.AnalyticEvent

interface Tracker {
    fun emit(event: AnalyticEvent)
}

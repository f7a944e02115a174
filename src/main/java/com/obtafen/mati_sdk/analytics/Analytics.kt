/*
 * Fans each event out to a list of trackers, held as one optional shared instance. The top-level
 * track function sends through that instance and does nothing before createInstance or after
 * destroyInstance.
 */
package com.obtafen.mati_sdk.analytics

import com.obtafen.mati_sdk.analytics.events.AnalyticEvent

class Analytics(private val trackers: List<Tracker>): Tracker {

    companion object {
        var instance: Analytics? = null
            private set

        fun createInstance(trackers: List<Tracker>) {
            instance = Analytics(trackers)
        }

        fun destroyInstance() {
            instance = null
        }
    }

    override fun emit(event: AnalyticEvent) {
        trackers.forEach {
            it.emit(event)
        }
    }
}

fun track(event: AnalyticEvent) {
    Analytics.instance?.emit(event)
}

package com.bravirex.sdk_components.analytics.events.process

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import kotlinx.serialization.serializer

class ProcessAnalyticsEvent(
    private val process: ProcessState,
    private val failureMessage: String
) : AnalyticsEvent<ProcessStateAnalyticsEventData>(
    name = "processEvent",
    serializer<ProcessStateAnalyticsEventData>()
) {
    /**
     * Sent as "processEvent". The failure message fills the "details" field, and the state is
     * encoded by the ProcessState subclass.
     */
    override fun createPayload(): ProcessStateAnalyticsEventData {
        return ProcessStateAnalyticsEventData(
            state = process.toJsonElement(),
            biometryType = failureMessage
        )
    }
}

package com.bravirex.sdk_components.analytics.events.process

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import kotlinx.serialization.serializer

class ProcessAnalyticsEvent(
    private val processState: ProcessState,
    private val description: String
) : AnalyticsEvent<ProcessStateAnalyticsEventData>(
    name = "processEvent",
    payloadSerializer = serializer<ProcessStateAnalyticsEventData>()
) {
    /**
     * Sent as "processEvent". The description fills the "details" field, and the state is encoded
     * by the ProcessState subclass.
     */
    override fun createPayload(): ProcessStateAnalyticsEventData {
        return ProcessStateAnalyticsEventData(
            state = processState.toJsonElement(),
            biometryType = description
        )
    }
}

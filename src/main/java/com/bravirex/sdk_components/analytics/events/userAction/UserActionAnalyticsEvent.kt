package com.bravirex.sdk_components.analytics.events.userAction

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.serializer

/**
 * Reported as userAction; serializer() is resolved from the type argument.
 */
class UserActionAnalyticsEvent(
    private val uploadState: JsonEventPayload,
    private val currentScreen: String,
    private val uiElement: String
) :
    AnalyticsEvent<UserActionAnalyticsEventData>(
        name = "userAction",
        serializer()
    ) {
    /**
     * Builds a new payload per call, converting uploadState to JSON each time.
     */
    override fun createPayload(): UserActionAnalyticsEventData {
        return UserActionAnalyticsEventData(
            userActionType = uploadState.toJsonElement(),
            currentScreen = currentScreen,
            uiElement = uiElement
        )
    }
}

/*
 * Defines the "userAction" analytics event, which keeps a JSON-convertible action with the screen
 * and UI element it came from. Each createPayload call packs these into
 * UserActionAnalyticsEventData for the serializer handed to the base class.
 */
package com.bravirex.sdk_components.analytics.events.userAction

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import kotlinx.serialization.serializer

/**
 * serializer() takes its type from the base constructor's expected parameter, here the serializer
 * for UserActionAnalyticsEventData.
 */
class UserActionAnalyticsEvent(
    private val event: JsonEventPayload,
    private val screenName: String,
    private val uiElement: String
) :
    AnalyticsEvent<UserActionAnalyticsEventData>(
        name = "userAction",
        serializer()
    ) {
    /**
     * Builds a new payload per call, converting the event to JSON each time.
     */
    override fun createPayload(): UserActionAnalyticsEventData {
        // screenName is written out under the key currentScreen.
        return UserActionAnalyticsEventData(
            userActionType = event.toJsonElement(),
            currentScreen = screenName,
            uiElement = uiElement
        )
    }
}

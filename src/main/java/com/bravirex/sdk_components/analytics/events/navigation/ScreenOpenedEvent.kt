package com.bravirex.sdk_components.analytics.events.navigation

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ScreenOpenedEvent(private val currentScreen: String, private val navigationState: NavigationState) : AnalyticsEvent<JsonObject>("navigation", JsonObject.serializer()) {

    override fun createPayload(): JsonObject = buildJsonObject {
        put("currentScreen", currentScreen)
        // The state's label is sent, not its name; see NavigationState for the mapping.
        put("navigationState", navigationState.label)
    }
}

/*
 * Serializable shape of a user action: the action as a JSON tree, plus the screen and element
 * names.
 */
package com.bravirex.sdk_components.analytics.events.userAction

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class UserActionAnalyticsEventData(
    private val userActionType: JsonElement,
    private val currentScreen: String,
    private val uiElement: String
)

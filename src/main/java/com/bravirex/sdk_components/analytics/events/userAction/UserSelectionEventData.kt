/*
 * Serializable pair of an action name and the item it refers to.
 */
package com.bravirex.sdk_components.analytics.events.userAction

import kotlinx.serialization.Serializable

@Serializable
class UserSelectionEventData(
    private val name: String,
    private val newItem: String
)

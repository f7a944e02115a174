/*
 * Models a selection upload state. Its payload always carries the fixed name "selected" and the
 * newly chosen item, encoded with the UserSelectionEventData serializer.
 */
package com.bravirex.sdk_components.analytics.events.userAction

import com.bravirex.sdk_components.analytics.events.uploadState.ComplexUploadState
import kotlinx.serialization.serializer

class UserSelectionAnalyticsEvent(private val newItem: String) :
    ComplexUploadState<UserSelectionEventData>(serializer()) {
    override fun createPayload(): UserSelectionEventData {
        return UserSelectionEventData("selected", newItem)
    }
}

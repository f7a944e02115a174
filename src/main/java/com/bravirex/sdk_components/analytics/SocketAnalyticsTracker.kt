/*
 * Sends each tracked event over the socket: the injected factory turns the event into a JSON
 * object, which is handed to the socket manager under the fixed event name "trackActivity".
 */
package com.bravirex.sdk_components.analytics

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.EventFactory
import com.bravirex.sdk_components.analytics.events.EventTracker
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import org.koin.core.component.inject
import com.bravirex.sdk_components.base.di.SdkKoinComponent

class SocketAnalyticsTracker(private val analyticsDataMapper: EventFactory) : EventTracker, SdkKoinComponent {

  private val socketManager by inject<SocketManager>()

  override fun <T> track(event: AnalyticsEvent<T>) {
    socketManager.trackEvent("trackActivity", analyticsDataMapper.create(event))
  }
}

/*
 * Receives messages that page script posts from a WebView through postMessage. Each known message
 * label calls the matching WebCallback method. Handshake, error and skip also build a
 * WebVerificationEvent tagged with verificationType, which is tracked once after the match. Close,
 * interrupt and any unknown label track nothing.
 */
package com.bravirex.sdk_components.feature.webcontainer

import android.webkit.JavascriptInterface
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.uploadState.FailedUploadState
import com.bravirex.sdk_components.analytics.events.uploadState.UploadSkippedEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadStartedEvent
import com.bravirex.sdk_components.analytics.events.webVerification.WebVerificationEvent

internal class AndroidBridge(
    private val webCallback: WebVerificationVm.WebCallback,
    private val verificationType: String
) {
    /**
     * WebView calls this from JavaScript on a background thread, not the main thread.
     */
    @JavascriptInterface
    fun postMessage(messageType: String, payload: String?) {
        var event: WebVerificationEvent? = null

        when (messageType) {
            JsToAndroidMessageType.HANDSHAKE.label -> {
                webCallback.onHandshake()
                event = WebVerificationEvent(verificationType, UploadStartedEvent())
            }
            JsToAndroidMessageType.CLOSE.label -> {
                webCallback.onClose()
            }
            JsToAndroidMessageType.INTERRUPT.label -> {
                webCallback.onInterrupt()
            }
            JsToAndroidMessageType.ERROR.label -> {
                webCallback.onError()
                // A null payload becomes the text "null" here, and the numeric field is always 0.
                event = WebVerificationEvent(verificationType, FailedUploadState("OTHER", payload.toString(), 0))
            }
            JsToAndroidMessageType.SKIP.label -> {
                webCallback.onSkip()
                event = WebVerificationEvent(verificationType, UploadSkippedEvent())
            }
        }

        // The event stays null for close, interrupt and unknown labels, so nothing is sent for
        // them.
        event?.let {
            track(it)
        }
    }
}

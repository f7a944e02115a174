/*
 * Event with no fields of its own that passes "skipped" to PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.uploadState;

public final class UploadSkippedEvent extends PrimitiveUploadState {
    public UploadSkippedEvent() {
        super("skipped");
    }
}

/*
 * Event with no fields of its own that passes "started" to PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.uploadState;

public final class UploadStartedEvent extends PrimitiveUploadState {
    public UploadStartedEvent() {
        super("started");
    }
}

/*
 * Event with no fields of its own that passes "uploaded" to PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.uploadState;

public final class UploadCompletedEvent extends PrimitiveUploadState {
    public UploadCompletedEvent() {
        super("uploaded");
    }
}

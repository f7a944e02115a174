/*
 * Event that passes "Processed", with a leading capital, to PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.uploadState;

public final class UploadProcessedEvent extends PrimitiveUploadState {
    public UploadProcessedEvent() {
        super("Processed");
    }
}

/*
 * Event with no fields of its own that passes "loaded" to PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.uploadState;

public final class UploadLoadedEvent extends PrimitiveUploadState {
    public UploadLoadedEvent() {
        super("loaded");
    }
}

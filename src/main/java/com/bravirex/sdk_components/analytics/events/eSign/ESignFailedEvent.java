/*
 * Analytics event with no state of its own that passes the fixed label "failed" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.eSign;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class ESignFailedEvent extends PrimitiveUploadState {
    public ESignFailedEvent() {
        super("failed");
    }
}

/*
 * Analytics event with no fields of its own that passes the fixed label "started" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.verification;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class VerificationStartedEvent extends PrimitiveUploadState {
    public VerificationStartedEvent() {
        super("started");
    }
}

/*
 * Analytics event with no fields of its own that passes the fixed label "passed" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.verification;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class VerificationPassedEvent extends PrimitiveUploadState {
    public VerificationPassedEvent() {
        super("passed");
    }
}

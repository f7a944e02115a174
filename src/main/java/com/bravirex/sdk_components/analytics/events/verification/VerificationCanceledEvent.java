/*
 * Analytics event with no fields of its own that passes the fixed label "canceled" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.verification;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class VerificationCanceledEvent extends PrimitiveUploadState {
    public VerificationCanceledEvent() {
        super("canceled");
    }
}

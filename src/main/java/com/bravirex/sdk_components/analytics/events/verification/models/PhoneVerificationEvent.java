/*
 * Analytics event with no fields of its own that passes the fixed label "phoneVerification" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.verification.models;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class PhoneVerificationEvent extends PrimitiveUploadState {
    public PhoneVerificationEvent() {
        super("phoneVerification");
    }
}

/*
 * Analytics event with no fields of its own that passes the fixed label "emailVerification" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.verification.models;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class EmailVerificationEvent extends PrimitiveUploadState {
    public EmailVerificationEvent() {
        super("emailVerification");
    }
}

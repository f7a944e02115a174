/*
 * Analytics event with no fields of its own that passes the fixed label "consentVerification" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.verification.models;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class ConsentVerificationEvent extends PrimitiveUploadState {
    public ConsentVerificationEvent() {
        super("consentVerification");
    }
}

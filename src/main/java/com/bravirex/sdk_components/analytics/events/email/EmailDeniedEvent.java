/*
 * Analytics event with no state of its own that passes the fixed label "emailDenied" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.email;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class EmailDeniedEvent extends PrimitiveUploadState {
    public EmailDeniedEvent() {
        super("emailDenied");
    }
}

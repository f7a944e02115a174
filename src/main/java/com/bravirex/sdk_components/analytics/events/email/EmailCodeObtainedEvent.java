/*
 * Analytics event with no state of its own that passes the fixed label "codeObtained" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.email;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class EmailCodeObtainedEvent extends PrimitiveUploadState {
    public EmailCodeObtainedEvent() {
        super("codeObtained");
    }
}

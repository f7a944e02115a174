/*
 * Analytics event with no state of its own that passes the fixed label "codeObtained" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.phone;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class PhoneCodeObtainedEvent extends PrimitiveUploadState {
    public PhoneCodeObtainedEvent() {
        super("codeObtained");
    }
}

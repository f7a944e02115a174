/*
 * Analytics event with no state of its own that passes the fixed label "phoneResent" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.phone;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class PhoneResentEvent extends PrimitiveUploadState {
    public PhoneResentEvent() {
        super("phoneResent");
    }
}

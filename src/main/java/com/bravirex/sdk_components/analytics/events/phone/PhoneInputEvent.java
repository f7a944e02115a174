/*
 * Event that passes null, rather than a fixed label, to PrimitiveUploadState, and offers a String
 * value through getValue.
 */
package com.bravirex.sdk_components.analytics.events.phone;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class PhoneInputEvent extends PrimitiveUploadState {

    private String value;

    public final String getValue() {
        return value;
    }

    protected PhoneInputEvent() {
        super(null);
    }
}

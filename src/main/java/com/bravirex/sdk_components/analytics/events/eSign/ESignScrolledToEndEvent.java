/*
 * Analytics event with no fields of its own that passes the fixed label "scrolledToEnd" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.eSign;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class ESignScrolledToEndEvent extends PrimitiveUploadState {
    public ESignScrolledToEndEvent() {
        super("scrolledToEnd");
    }
}

/*
 * Event that passes "codeDenied" to PrimitiveUploadState and holds an integer code, fixed at
 * construction and read back through getCode.
 */
package com.bravirex.sdk_components.analytics.events.phone;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class PhoneCodeDeniedEvent extends PrimitiveUploadState {
    private final int code;

    public PhoneCodeDeniedEvent(int code) {
        super("codeDenied");
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}

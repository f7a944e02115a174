/*
 * Event that passes "failed" to PrimitiveUploadState and also keeps an integer error code, set
 * once in the constructor and read back through getErrorCode.
 */
package com.bravirex.sdk_components.analytics.events.email;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class EmailFailedEvent extends PrimitiveUploadState {
    private final int errorCode;

    public EmailFailedEvent(int errorCode) {
        super("failed");
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}

/*
 * Analytics event with no state of its own that passes the fixed label "videoKYC" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.verification.models;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class VideoKycEvent extends PrimitiveUploadState {
    public VideoKycEvent() {
        super("videoKYC");
    }
}

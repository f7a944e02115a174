/*
 * Analytics event with no state of its own that passes the fixed label "clicked" to
 * PrimitiveUploadState.
 */
package com.bravirex.sdk_components.analytics.events.userAction;

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState;

public final class UserClickedEvent extends PrimitiveUploadState {
    public UserClickedEvent() {
        super("clicked");
    }
}

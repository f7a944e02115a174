/*
 * A callback with one method, onComplete, which takes no arguments and returns nothing.
 */
package com.bravirex.sdk_components.analytics;

public interface AnalyticsCallback {
    void onComplete();
}

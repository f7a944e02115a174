/*
 * Two navigation states, each with a fixed label string. Note that REOPENED uses the label
 * "started".
 */
package com.bravirex.sdk_components.analytics.events.navigation;

public enum NavigationState {
    OPENED("opened"),
    REOPENED("started");
    private final String label;

    NavigationState(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}

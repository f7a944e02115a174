/*
 * Holds one mutable enabled flag, which stays false until setEnabled changes it.
 */
package com.bravirex.sdk_components.feature_data.location.domain.repo;

public final class LocationState {
    private boolean enabled;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}

/*
 * Three sources that media can come from, each mapped to a fixed label string returned by
 * getLabel.
 */
package com.bravirex.sdk_components.common.models.clean;

public enum MediaSource {
    CAMERA("camera"),
    GALLERY("gallery"),
    NATIVE_CAMERA("nativeCamera");

    private final String label;

    MediaSource(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}

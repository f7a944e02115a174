/*
 * Lists seven message kinds, each paired with a fixed text label that is set once in its
 * constructor.
 */
package com.bravirex.sdk_components.feature.webcontainer;

public enum JsToAndroidMessageType {

    HANDSHAKE("Handshake"),
    CLOSE("Close"),
    ERROR("Error"),
    SUCCESS("Success"),
    FAILURE("Failure"),
    SKIP("Skip"),
    INTERRUPT("Interrupt");

    private final String label;

    JsToAndroidMessageType(String label) {
        this.label = label;
    }

    /**
     * Returns the constant's label, for example "Close" for CLOSE.
     */
    public final String getLabel() {
        return label;
    }
}

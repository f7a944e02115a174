/*
 * Event that passes the label "stopped" to its superclass, ProcessState.
 */
package com.bravirex.sdk_components.analytics.events.process;

public final class ProcessStoppedEvent extends ProcessState {
    public ProcessStoppedEvent() {
        super("stopped");
    }

}

/*
 * Package-private checked exception that takes a message, a cause or both, with public payload and
 * details fields that stay null until a caller assigns them.
 */
package com.bravirex.sdk_components.socket;

class EngineIOException extends Exception {

    public Object payload;
    public String details;

    public EngineIOException(String message) { super(message); }
    public EngineIOException(String message, Throwable cause) { super(message, cause); }
    public EngineIOException(Throwable cause) { super(cause); }
}

package com.bravirex.sdk_components.koin.core.scope;

/**
 * ScopeHandler : a callback that receives a scope
 */
public interface ScopeHandler {
    /**
     * Receives a scope; nothing is returned to the caller.
     */
    void handle(Scope scope);

}

package com.bravirex.sdk_components.koin.core.component;

import com.bravirex.sdk_components.koin.core.scope.Scope;

/**
 * KoinScopeComponent - base interface component to define Scope
 */
public interface KoinScopeComponent extends KoinComponent {
    /**
     * Koin scope instance
     *
     * @return Scope instance
     */
    Scope getScope();

}

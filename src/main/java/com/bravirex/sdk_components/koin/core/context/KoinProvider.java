package com.bravirex.sdk_components.koin.core.context;

import com.bravirex.sdk_components.koin.core.Koin;

/**
 * Koin application context interface
 */
public interface KoinProvider {

    /**
     * Get Koin instance
     * @return a KoinApp instance
     */
    Koin get();
}

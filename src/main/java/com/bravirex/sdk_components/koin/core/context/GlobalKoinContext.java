package com.bravirex.sdk_components.koin.core.context;

import com.bravirex.sdk_components.koin.core.Koin;

/**
 * Koin Global Application Context
 * Save the Koin Application reference (Koin instance)
 * Place to get main Koin instance from
 */
public final class GlobalKoinContext implements KoinProvider {
    /**
     * Global instance
     */
    public static final GlobalKoinContext instance = new GlobalKoinContext();
    /**
     * Static, so every caller of instance shares this single Koin reference.
     */
    private static Koin koin;

    private GlobalKoinContext() {
    }

    /**
     * Get Koin instance
     *
     * @return a KoinApp instance
     */
    @Override
    public Koin get() {
        // Read once into a local so the null check and the return see the same value.
        Koin it = koin;
        // Throws instead of returning null while no Koin is held.
        if (it == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return it;
    }
}

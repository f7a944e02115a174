package com.bravirex.sdk_components.koin.core.component;

import com.bravirex.sdk_components.koin.core.Koin;
import shared.koin.core.platform.tools.KoinContextHolder;

/**
 * KoinComponent - interface to Koin
 */
public interface KoinComponent {
    /**
     * Koin instance
     *
     * @return Koin instance
     */
    Koin getKoin();

    /**
     * Default implementations
     */
    final class KoinComponentDefaults {
        /**
         * The argument is ignored, so every component gets the same instance from the default
         * context holder.
         */
        public static Koin resolveKoin(KoinComponent koinComponent) {
            return KoinContextHolder.INSTANCE.defaultContext().get();
        }

    }
}

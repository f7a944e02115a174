package com.bravirex.sdk_components.core.utils

/**
 * The build flavours that FlavorProvider tells apart.
 */
enum class FlavorType {
    DEV,
    STAGE,
    PROD
}

/*
 * Maps a fixed flavor string to a FlavorType. Because the string is "prod", this always returns
 * PROD. "staging" would give STAGE, and any other value gives DEV.
 */
package com.bravirex.sdk_components.core.utils

object FlavorProvider {
    fun getFlavor(): FlavorType {
        // Manually configure the build flavor type
        val buildFlavor = "prod"
        return when {
            buildFlavor == "staging" -> FlavorType.STAGE
            buildFlavor == "prod" -> FlavorType.PROD
            else -> FlavorType.DEV
        }
    }
}

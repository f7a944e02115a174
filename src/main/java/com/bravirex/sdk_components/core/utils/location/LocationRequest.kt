package com.bravirex.sdk_components.core.utils.location

/**
 * How long to wait for a fix, and how often the wait ticks, both in seconds.
 */
data class LocationRequest(val timeout: Int, val interval: Int = 1)

package com.bravirex.sdk_components.feature.location.locationservice

/**
 * Source of device location fixes. Fixes and failures go to the callback given to startUpdates
 * until stopUpdates is called.
 */
internal interface LocationService {
    fun startUpdates(callback: LocationCallback)
    fun stopUpdates()
}

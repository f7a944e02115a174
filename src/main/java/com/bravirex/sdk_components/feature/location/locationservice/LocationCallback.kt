package com.bravirex.sdk_components.feature.location.locationservice

import base.shared.core.location.model.LocationData

/**
 * Receives what a LocationService delivers: each fix, or the reason no fix can come.
 */
internal interface LocationCallback {
    fun onLocationChange(locationData: LocationData)
    fun onLocationFetchException(exception: Exception)
}

/*
 * Copies a LocationData fix field by field into the body sent for the location input.
 */
package com.bravirex.sdk_components.feature_data.location.domain.model

import base.shared.core.location.model.LocationData

internal object LocationRequestMapper {
    /**
     * deviceName becomes model, osVersion becomes androidVersion, and the timestamp passes through
     * unchanged.
     */
    fun toRequestBody(locationData: LocationData) = LocationIntelligenceRequestBody(
        latitude = locationData.latitude,
        longitude = locationData.longitude,
        accuracy = locationData.accuracy,
        model = locationData.deviceName,
        androidVersion = locationData.osVersion,
        lastKnowTimestamp = locationData.timestamp
    )
}

package com.bravirex.sdk_components.feature_data.location.domain.model

import kotlinx.serialization.Serializable

/**
 * Body of the location input: one fix of the device and when and where it was taken.
 */
@Serializable
data class LocationIntelligenceRequestBody(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float?,
    val deviceName: String?,
    val osVersion: String?,
    val timestamp: Long
)

package com.bravirex.sdk_components.feature_data.location.domain.model

import kotlinx.serialization.Serializable

/**
 * Body of the location input: one fix of the device, or none when the user skipped or the wait
 * timed out, with the device and the time of the report.
 */
@Serializable
data class LocationIntelligenceRequestBody(
    val latitude: Double?,
    val longitude: Double?,
    val accuracy: Float?,
    val model: String,
    val androidVersion: String,
    val lastKnowTimestamp: Long
)

package com.bravirex.sdk_components.common.models.clean.verification

/**
 * Countries and regions the user's IP may come from; null means no restriction.
 */
data class IpValidation(
    val allowedCountries: List<String>?,
    val allowedRegions: List<String>?
)

package com.bravirex.sdk_components.common.models.socket.response.countries

import kotlinx.serialization.Serializable

/**
 * One entry of countries.list; unsupported countries are listed but can't be picked.
 */
@Serializable
data class CountryResponse(
    val code: String,
    val name: String,
    val dialingCode: Int = 0,
    val unsupported: Boolean = false
)

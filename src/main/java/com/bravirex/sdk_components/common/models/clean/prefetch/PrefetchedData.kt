package com.bravirex.sdk_components.common.models.clean.prefetch

/**
 * What the start fetched before the socket joins: the verification's id, the host's config and
 * the consents the verification asks for.
 */
data class PrefetchedData(
    val id: String,
    val config: Config?,
    val countryCode: String? = null,
    val consents: List<ConsentData> = emptyList()
)

package com.bravirex.sdk_components.common.models.clean.prefetch

import android.graphics.Color

/**
 * What the start fetched before the socket joins: the verification it created with the session's
 * token, the merchant (client) the token was issued to, the host's config, the consents the
 * verification asks for and the flow's header colour.
 */
data class PrefetchedData(
    val verificationId: String,
    val identityId: String?,
    val merchantId: String?,
    val accessToken: String,
    val config: Config?,
    val countryCode: String? = null,
    val consents: List<ConsentData> = emptyList(),
    private val headerColor: Int? = null
) {
    /** The flow's colour, white when it gives none. */
    fun headerColor(): Int = headerColor ?: Color.WHITE
}

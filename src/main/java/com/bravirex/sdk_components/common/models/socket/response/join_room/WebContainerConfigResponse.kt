/*
 * Decodes a web container config. orderKey stays a string, and Order.fromValue maps anything other
 * than "before" to AFTER.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

@Serializable
data class WebContainerConfigResponse(
    val url: String,
    val name: String,
    val baseUrl: String? = null,
    val title: String? = null,
    val orderKey: String? = null,
    val imageUrl: String? = null,
    val translationId: String? = null
)

package com.bravirex.sdk_components.feature_data.document.data.remote.model

import kotlinx.serialization.Serializable

/**
 * What the backend read from an uploaded page: the document's type and country, and whether
 * another page is expected.
 */
@Serializable
data class DocUploadResponse(
    val type: String? = null,
    val country: String? = null,
    val hasNextPage: Boolean = false,
    val isSuccessful: Boolean = false
)

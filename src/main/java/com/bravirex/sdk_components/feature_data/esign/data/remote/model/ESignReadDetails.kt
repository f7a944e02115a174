/*
 * Read record for one document, where both the id and the time may be null.
 */
package com.bravirex.sdk_components.feature_data.esign.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
class ESignReadDetails(
    private val documentId: String? = null,
    private val readAt: String? = null
)

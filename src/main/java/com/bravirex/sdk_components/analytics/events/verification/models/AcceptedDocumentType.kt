/*
 * Serializable wrapper around one private document type id string.
 */
package com.bravirex.sdk_components.analytics.events.verification.models

import kotlinx.serialization.Serializable

@Serializable
class AcceptedDocumentType(
    private val id: String
)

/*
 * Serializable body with a document type, a numeric country code and overridden fields.
 */
package com.bravirex.sdk_components.common.models.api.request

import kotlinx.serialization.Serializable

@Serializable
data class OmitRequestBody(val documentType: String, val countryCode: Int, val overriddenFields: String)

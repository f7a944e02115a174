/*
 * Serializable body naming a document type and its numeric country code.
 */
package com.bravirex.sdk_components.common.models.api.request

import kotlinx.serialization.Serializable

@Serializable
data class SkipDocRequestBody(val documentType: String, val countryCode: Int)

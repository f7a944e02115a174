/*
 * Details of an error code: an optional numeric code, absent by default.
 */
package com.bravirex.sdk_components.common.models.api.response.error

import kotlinx.serialization.Serializable

@Serializable
data class VerificationErrorDetailsResponse(val code: Int? = null)

package com.bravirex.sdk_components.feature_data.email.data.remote.model

import com.bravirex.sdk_components.common.models.clean.Language
import kotlinx.serialization.Serializable

/**
 * Body of the email input: the address, and on the second call the code the user got.
 */
@Serializable
data class EmailUploadRequestBody(val stepData: EmailUploadData, val inputType: String)

/**
 * The language travels as its code, e.g. "en".
 */
@Serializable
data class EmailUploadData(val value: String, val language: String, val otp: String? = null) {
    constructor(value: String, language: Language, otp: String? = null) : this(value, language.code, otp)
}

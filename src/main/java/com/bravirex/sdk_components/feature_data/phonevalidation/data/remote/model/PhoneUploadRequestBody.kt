package com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Body of the phone input: the number, and on the second call the code the user got by SMS.
 */
@Serializable
data class PhoneUploadRequestBody(val data: PhoneUploadData, val inputType: String)

@Serializable
data class PhoneUploadData(
    val phone: String,
    val iso2Code: String,
    val diallingCode: String,
    val locale: String,
    val otp: String? = null
)

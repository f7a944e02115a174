package com.bravirex.sdk_components.feature_data.email.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Body of the email input: the address, and on the second call the code the user got.
 */
@Serializable
data class EmailUploadRequestBody(val stepData: EmailUploadData, val inputType: String)

@Serializable
data class EmailUploadData(val value: String, val language: String, val otp: String? = null)

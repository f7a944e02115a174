package com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model

import com.bravirex.sdk_components.common.models.clean.Language
import kotlinx.serialization.Serializable

/**
 * Body of the phone input: the number, and on the second call the code the user got by SMS.
 */
@Serializable
data class PhoneUploadRequestBody(val data: PhoneUploadData, val inputType: String)

/**
 * The locale travels in its long form, e.g. "en_US".
 */
@Serializable
data class PhoneUploadData(
    val phone: String,
    val iso2Code: String,
    val diallingCode: String,
    val locale: String,
    val otp: String? = null
) {
    constructor(phone: String, iso2Code: String, diallingCode: String, locale: Language, otp: String? = null) :
        this(phone, iso2Code, diallingCode, locale.locale, otp)
}

/*
 * Outer JSON object that nests the signature payload under "data".
 */
package com.bravirex.sdk_components.feature_data.esign.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
class ESignUploadRequestBody (
    private val data : ESignData? = null
)

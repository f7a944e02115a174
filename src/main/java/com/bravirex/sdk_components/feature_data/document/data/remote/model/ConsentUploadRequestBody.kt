package com.bravirex.sdk_components.feature_data.document.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Wraps ConsentUploadData under a top-level "data" key in the JSON body.
 */
@Serializable
class ConsentUploadRequestBody(
    private val data: ConsentUploadData
)

/**
 * The consent given (its id) and when, as an ISO-8601 stamp.
 */
@Serializable
class ConsentUploadData(
    private val consentId: String,
    private val signedAt: String
)

/*
 * Structured body of a failed upload. A null errorMessage is written as JSON null.
 */
package com.bravirex.sdk_components.analytics.events.uploadState

import kotlinx.serialization.Serializable

@Serializable
class FailedData(
    private val name: String,
    private val errorCode: String,
    private val retryCount: Int,
    private val errorMessage: String?
)

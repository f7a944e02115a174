/*
 * A failed upload state encodes as an object named "failed". For example, ("E1", null, 2) gives
 * {"name":"failed","errorCode":"E1","retryCount":2,"errorMessage":null}.
 */
package com.bravirex.sdk_components.analytics.events.uploadState

import kotlinx.serialization.serializer

class FailedUploadState(
    private val errorCode: String,
    private val errorMessage: String?,
    private val retryCount: Int
) : ComplexUploadState<FailedData>(serializer<FailedData>()) {

    override fun createPayload(): FailedData =
        FailedData("failed", errorCode, retryCount, errorMessage)

}

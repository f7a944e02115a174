/*
 * Encodes as an object named "mediaObtained" with the given source, for example
 * {"name":"mediaObtained","source":"s"}.
 */
package com.bravirex.sdk_components.analytics.events.uploadState

import kotlinx.serialization.serializer

class MediaObtainedUploadState(private val source: String) :
    ComplexUploadState<MediaObtainedData>(serializer<MediaObtainedData>()) {

    override fun createPayload(): MediaObtainedData =
        MediaObtainedData("mediaObtained", source)
}

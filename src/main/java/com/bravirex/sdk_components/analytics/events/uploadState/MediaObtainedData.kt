/*
 * Structured body of a media-obtained upload: a name and the source.
 */
package com.bravirex.sdk_components.analytics.events.uploadState

import kotlinx.serialization.Serializable

@Serializable
class MediaObtainedData(
    private val name: String,
    private val source: String
)

/*
 * Forwards its type string unchanged to the PrimitiveUploadState constructor and also keeps it as
 * a private property.
 */
package com.bravirex.sdk_components.analytics.events.verification.models

import com.bravirex.sdk_components.analytics.events.uploadState.PrimitiveUploadState

class TypedUploadEvent(
    private val type: String
) : PrimitiveUploadState(type)

package com.bravirex.sdk_components.featue_common.analyticsMapper

import kotlinx.serialization.json.JsonBuilder

/**
 * Configures the [JsonBuilder] of the Json used for analytics elements.
 */
internal object AnalyticsJsonBuilder: Function1<JsonBuilder, Unit> {
    /**
     * Called as a builder block; it changes the given builder in place.
     */
    override fun invoke(value: JsonBuilder) {
        value.ignoreUnknownKeys = true
        value.isLenient = true
    }

}

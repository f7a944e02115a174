/*
 * Decodes a product from the join payload. Only id, details, build config, step and stepId are
 * required; the other fields default to null.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A product the flow runs as its own step, with the build that shows it.
 */
@Serializable
data class PrsProductResponse(val id: String, val details: Details) {

    @Serializable
    data class Details(
        val buildConfig: BuildConfig,
        val name: String? = null,
        val type: String? = null,
        val country: String? = null,
        val locale: String? = null,
        val version: String? = null
    )

    @Serializable
    data class BuildConfig(val step: Step, val settings: Settings)

    @Serializable
    data class Step(val stepId: String, val stepType: String? = null, val stepName: String? = null)

    /**
     * config stays raw JSON, so each product's settings may take any shape.
     */
    @Serializable
    data class Settings(val config: JsonElement? = null)
}

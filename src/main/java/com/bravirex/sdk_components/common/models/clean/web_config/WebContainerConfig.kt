package com.bravirex.sdk_components.common.models.clean.web_config

/**
 * A web step the flow adds, and whether it goes before or after the native steps.
 */
data class WebContainerConfig(
    val url: String,
    val name: String,
    val baseUrl: String?,
    val title: String?,
    val order: Order,
    val imageUrl: String? = null,
    val translationId: String? = null
) {
    enum class Order(val value: String) {
        BEFORE("before"),
        AFTER("after");

        companion object {
            fun fromValue(value: String): Order = values().firstOrNull { it.value == value } ?: AFTER
        }
    }
}

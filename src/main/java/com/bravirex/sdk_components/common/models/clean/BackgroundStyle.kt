package com.bravirex.sdk_components.common.models.clean

/**
 * Background of an error screen: the default one, or the error's own.
 */
sealed class BackgroundStyle {
    object Default : BackgroundStyle()
    class Custom : BackgroundStyle() {
        val screenName: String = "customError"
    }
}

package com.bravirex.sdk_components.common.models.clean.appearance_data

import android.graphics.Color

/**
 * Colors of the flow's screens. Without a primary color the flow has no appearance of its own.
 */
data class AppearanceData(
    val primaryColor: Int? = null,
    val backgroundColor: Int = Color.WHITE,
    val textColor: Int = Color.BLACK,
    val tintColor: Int = primaryColor ?: Color.BLACK,
    val iconColor: Int = primaryColor ?: Color.BLACK,
    val hintBackgroundColor: Int = backgroundColor
) {
    fun isValid() = primaryColor != null

    fun primaryColor(): Int = primaryColor ?: Color.BLACK

    val buttonColor: Int get() = primaryColor()
    val titleColor: Int get() = textColor
}

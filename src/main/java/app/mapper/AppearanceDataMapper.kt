package app.mapper

import android.app.Application
import android.graphics.Color
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationFlowResponse

/**
 * Colors the flow's style does not give, or gives in a form Color can't parse, keep the defaults
 * of AppearanceData.
 */
@Suppress("UNUSED_PARAMETER")
fun VerificationFlowResponse.toAppearanceData(application: Application): AppearanceData {
    val primary = style?.color.toColorOrNull()
    val defaults = AppearanceData(primaryColor = primary)
    return defaults.copy(
        backgroundColor = style?.backgroundColor.toColorOrNull() ?: defaults.backgroundColor,
        textColor = style?.textColor.toColorOrNull() ?: defaults.textColor
    )
}

private fun String?.toColorOrNull(): Int? =
    this?.let { runCatching { Color.parseColor(it) }.getOrNull() }

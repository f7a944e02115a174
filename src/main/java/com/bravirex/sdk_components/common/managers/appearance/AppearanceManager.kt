package com.bravirex.sdk_components.common.managers.appearance

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.widget.appearance.AppearanceConstraintLayout
import com.bravirex.sdk_components.widget.appearance.BodyTextView
import com.bravirex.sdk_components.widget.appearance.BorderedTextView
import com.bravirex.sdk_components.widget.appearance.LabelTextView
import com.bravirex.sdk_components.widget.appearance.SubTitleTextView
import com.bravirex.sdk_components.widget.appearance.TintedImageView
import com.bravirex.sdk_components.widget.appearance.TitleTextView
import com.bravirex.sdk_components.widget.appearance.WarningImageView
import com.bravirex.sdk_components.widget.appearance.WarningLinearLayout

/**
 * Applies the flow's appearance settings (background, text and icon colours) to the SDK's
 * appearance views. Without appearance data the views keep the colours of their layouts.
 */
class AppearanceManager(
    private val context: Context,
    private val dataHolder: PrefetchDataHolder
) {

    val appearanceData: AppearanceData
        get() = dataHolder.appearanceData

    /** Black or white, whichever reads better on [background]. */
    fun textColorFor(background: Int): Int = if (isLightColor(background)) Color.BLACK else Color.WHITE

    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5

    /** Styles [view] and, for a group, every view inside it. */
    fun applyAppearance(view: View) {
        if (!dataHolder.hasAppearanceData()) return
        val appearance = appearanceData
        when (view) {
            is AppearanceConstraintLayout, is WarningLinearLayout -> view.setBackgroundColor(appearance.backgroundColor)
            is TintedImageView, is WarningImageView -> (view as ImageView).setColorFilter(appearance.iconColor)
            is TitleTextView, is SubTitleTextView, is BodyTextView, is LabelTextView, is BorderedTextView ->
                (view as TextView).setTextColor(appearance.textColor)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) applyAppearance(view.getChildAt(i))
        }
    }

    companion object {
        /** A font the host ships in its assets, by its path there. */
        fun loadTypeface(assets: AssetManager, font: String): Typeface = Typeface.createFromAsset(assets, font)
    }
}

/*
 * Material icon button whose colors come from prefetched appearance data when it is present and
 * valid, otherwise from the prefetched config, otherwise from SDK color resources. The
 * PrefetchDataHolder and AppearanceManager are injected through Koin, and the colors are read
 * lazily on first use. The styled isPrimary attribute picks the filled or the outlined scheme in
 * updateColors. setUpEnabledState adds a faded disabled look on top of that, and setEnabled
 * reapplies it for primary buttons only.
 */
package com.bravirex.sdk_components.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.button.MaterialButton
import com.bravirex.metamap_sdk.Colors
import com.bravirex.metamap_sdk.Dimens
import com.bravirex.metamap_sdk.StyleableIds
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import org.koin.core.component.inject
import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.base.di.SdkKoinComponent

/**
 * Button with icon whose colors follow the prefetched config or appearance
 */
class MetamapIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(
        context,
        attrs,
        defStyleAttr
    ),
    SdkKoinComponent {

    private val dataHolder: PrefetchDataHolder by inject()
    private val config: Config? by lazy {
        dataHolder.config
    }
    private val appearanceData: AppearanceData by lazy {
        dataHolder.appearanceData
    }

    private val appearanceManager: AppearanceManager by inject()

    /**
     * Follows the same priority as getButtonColor: with valid appearance data the
     * AppearanceManager picks a color from the primary color; otherwise the config's button text
     * color is used, then the inverse primary text resource. It is computed once.
     */
    private val textColor by lazy {
        when {
            dataHolder.hasAppearanceData() && appearanceData.isValid() -> {
                appearanceManager.textColorFor(
                    appearanceData.primaryColor()
                )
            }
            else -> {
                config?.buttonTextColor() ?: ContextCompat.getColor(
                    context,
                    Colors.metamap_primary_text_inverse
                )
            }
        }
    }

    /**
     * Read from XML in init, and stays false when the button is built without attributes.
     */
    private var isPrimary = false

    init {
        cornerRadius = resources.getDimension(
            Dimens._5sdp
        ).toInt()

        attrs?.also {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                attrs,
                StyleableIds.MetamapIconButton
            )

            isPrimary = typedArray.getBoolean(
                StyleableIds.MetamapIconButton_isPrimary,
                false
            )

            // Skipped in the layout editor, so the preview never touches the injected holders.
            if (!isInEditMode) {
                updateColors()
            }
            typedArray.recycle()
        }

        // Applies the enabled or disabled look at creation for every button, primary or not.
        if (!isInEditMode) {
            setUpEnabledState(isEnabled)
        }
    }

    private fun getButtonColor(): Int {
        return if (dataHolder.hasAppearanceData() && appearanceData.isValid()) {
            appearanceData.primaryColor()
        } else {
            config?.buttonColor() ?: ContextCompat.getColor(
                context,
                Colors.metamap_blue
            )
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(
            enabled
        )
        // Only primary buttons get their colors redone when toggled.
        if (isPrimary) {
            setUpEnabledState(
                enabled
            )
        }
    }

    private fun updateColors() {
        val iconColor = when {
            isPrimary -> {
                setBackgroundTintList(
                    ColorStateList.valueOf(
                        this@MetamapIconButton.getButtonColor()
                    )
                )
                setTextColor(
                    this@MetamapIconButton.textColor
                )
                this@MetamapIconButton.textColor
            }
            else -> {
                // For the outlined style, colors are applied only when a stroke is drawn. With
                // zero stroke width the method returns early and leaves the theme's text color and
                // icon tint untouched.
                if (strokeWidth > 0) {
                    setStrokeColor(
                        ColorStateList.valueOf(
                            this@MetamapIconButton.getButtonColor()
                        )
                    )
                    setTextColor(
                        this@MetamapIconButton.getButtonColor()
                    )
                    this@MetamapIconButton.getButtonColor()
                } else {
                    return
                }
            }
        }

        iconTint = ColorStateList.valueOf(iconColor)
    }

    private fun setUpEnabledState(enabled: Boolean) {
        if (enabled) {
            // Clears any earlier disabled tint first, because updateColors may return early for a
            // strokeless button.
            iconTint = null

            updateColors()
        } else {
            // For the disabled look the alpha is set to 160 of 255, about 63% opaque; for example,
            // 0xFF1E88E5 becomes 0xA01E88E5. The icon then takes the text color.
            setBackgroundTintList(
                ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(
                        getButtonColor(),
                        160
                    )
                )
            )
            iconTint = ColorStateList.valueOf(
                textColor
            )
        }
    }
}

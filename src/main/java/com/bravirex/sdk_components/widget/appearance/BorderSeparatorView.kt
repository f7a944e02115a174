package com.bravirex.sdk_components.widget.appearance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.bravirex.metamap_sdk.ColorIds

/**
 * Thin separator line, drawn in the divider colour unless the layout gives a background.
 */
class BorderSeparatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    init {
        if (background == null) {
            setBackgroundColor(ContextCompat.getColor(context, ColorIds.metamap_divider_color))
        }
    }
}

package com.bravirex.sdk_components.widget.appearance

import android.content.Context
import android.util.AttributeSet

/**
 * Screen root whose background takes the appearance background colour.
 */
class BackgroundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppearanceConstraintLayout(context, attrs, defStyleAttr)

package com.bravirex.sdk_components.widget.liveness

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bravirex.metamap_sdk.ColorIds
import com.bravirex.metamap_sdk.StyleableIds
import com.google.android.material.textview.MaterialTextView

/**
 * One hint row of a liveness screen: an icon and a text, with optional dividers above and below.
 */
class LivenessHintItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        val array = context.obtainStyledAttributes(attrs, StyleableIds.LivenessHintItem)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val padding = (8 * resources.displayMetrics.density).toInt()
        row.setPadding(padding, padding, padding, padding)
        row.addView(ImageView(context).apply {
            setImageDrawable(array.getDrawable(StyleableIds.LivenessHintItem_hintIcon))
            setPadding(0, 0, padding, 0)
        })
        row.addView(MaterialTextView(context).apply {
            text = array.getText(StyleableIds.LivenessHintItem_hintText)
        })
        if (array.getBoolean(StyleableIds.LivenessHintItem_hasTopDivider, false)) addView(divider())
        addView(row)
        if (array.getBoolean(StyleableIds.LivenessHintItem_hasBottomDivider, false)) addView(divider())
        array.recycle()
    }

    private fun divider() = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, ColorIds.metamap_divider_color))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, resources.displayMetrics.density.toInt().coerceAtLeast(1))
    }
}

/*
 * Builds PassCodeView.Style values for the pass-code widget. defaultStyle assembles one from
 * dimension resources and theme colors, and styleFrom reads a view's XML attributes over it,
 * taking any missing attribute from that default. styleFrom calls defaultStyle before reading
 * attributes, so the cached default always exists when fallbacks are needed. The cached value
 * keeps the theme colors of whichever Context made the first call, and later calls reuse them.
 */
package com.bravirex.sdk_components.widget

import android.content.Context
import android.util.AttributeSet
import com.bravirex.metamap_sdk.R

internal object PassCodeStyleFactory {

    /**
     * Filled on the first defaultStyle call and reused by every later call in the process.
     */
    private var defaultStyle: PassCodeView.Style? = null

    fun defaultStyle(context: Context): PassCodeView.Style {
        if (defaultStyle == null) {
            val res = context.resources
            // Background, border and text colors come from the theme's colorSurface, colorPrimary
            // and colorOnSurface. Sizes, stroke and corner radius come from dimen resources.
            val symbolViewStyle = SymbolView.Style(
                width = res.getDimensionPixelSize(R.dimen.symbol_view_width),
                height = res.getDimensionPixelSize(R.dimen.symbol_view_height),
                backgroundColor = context.getThemeColor(R.attr.colorSurface),
                borderColor = context.getThemeColor(R.attr.colorPrimary),
                borderWidth = res.getDimensionPixelSize(R.dimen.symbol_view_stroke_width),
                borderCornerRadius = res.getDimension(R.dimen.symbol_view_corner_radius),
                textColor = context.getThemeColor(R.attr.colorOnSurface),
                textSize = res.getDimensionPixelSize(R.dimen.symbol_view_text_size),
                // 0: no font resource, so the symbols keep the default typeface.
                fontFamily = 0
            )
            // The default code length is 4 symbols.
            defaultStyle = PassCodeView.Style(
                codeLength = 4,
                symbolsSpacing = res.getDimensionPixelSize(R.dimen.symbols_spacing),
                symbolViewStyle = symbolViewStyle
            )
        }
        // The assertion cannot fail, because the branch above assigns the field whenever it was
        // null.
        return defaultStyle!!
    }

    /**
     * Each attribute that is absent in the XML falls back to the matching field of the default
     * style. Leaving every attribute unset therefore returns values equal to defaultStyle.
     */
    fun styleFrom(attrs: AttributeSet, context: Context): PassCodeView.Style {
        // This runs first so that every attribute read below has a fallback value ready.
        val defaultStyle = PassCodeStyleFactory.defaultStyle(context)
        val defaultSymbolStyle = defaultStyle.symbolViewStyle

        // The style attribute and style resource are both 0, so values come only from the XML
        // attributes and the theme, with no default style resource.
        val ta = context.theme.obtainStyledAttributes(
            attrs, R.styleable.PassCodeView, 0, 0
        )

        // getDimensionPixelSize rounds to whole pixels, for example 47.6px becomes 48. The corner
        // radius below uses getDimension and keeps its fractional value.
        val symbolWidth = ta.getDimensionPixelSize(
            R.styleable.PassCodeView_symbol_width,
            defaultSymbolStyle.width
        )
        val symbolHeight = ta.getDimensionPixelSize(
            R.styleable.PassCodeView_symbol_height,
            defaultSymbolStyle.height
        )
        val symbolBackgroundColor = ta.getColor(
            R.styleable.PassCodeView_symbol_background_color,
            defaultSymbolStyle.backgroundColor
        )
        val symbolBorderColor = ta.getColor(
            R.styleable.PassCodeView_symbol_border_color,
            defaultSymbolStyle.borderColor
        )
        val symbolBorderWidth = ta.getDimensionPixelSize(
            R.styleable.PassCodeView_symbol_border_width,
            defaultSymbolStyle.borderWidth
        )
        val symbolTextColor = ta.getColor(
            R.styleable.PassCodeView_symbol_text_color,
            defaultSymbolStyle.textColor
        )
        val symbolTextSize = ta.getDimensionPixelSize(
            R.styleable.PassCodeView_symbol_text_size,
            defaultSymbolStyle.textSize
        )
        // The font attribute is read as a resource id. When it is absent, the default 0 is kept,
        // which means no font resource.
        val symbolFontFamily = ta.getResourceId(
            R.styleable.PassCodeView_symbol_font_family,
            defaultSymbolStyle.fontFamily
        )
        val symbolBorderCornerRadius = ta.getDimension(
            R.styleable.PassCodeView_symbol_border_corner_radius,
            defaultSymbolStyle.borderCornerRadius
        )
        // The length is read as a plain integer, not a dimension.
        val codeLength = ta.getInt(
            R.styleable.PassCodeView_pass_code_length,
            defaultStyle.codeLength
        )
        val symbolsSpacing = ta.getDimensionPixelSize(
            R.styleable.PassCodeView_symbols_spacing,
            defaultStyle.symbolsSpacing
        )
        // Recycled only after every read, because the TypedArray must not be used once recycled.
        ta.recycle()

        return PassCodeView.Style(
            codeLength = codeLength,
            symbolsSpacing = symbolsSpacing,
            symbolViewStyle = SymbolView.Style(
                width = symbolWidth,
                height = symbolHeight,
                backgroundColor = symbolBackgroundColor,
                borderColor = symbolBorderColor,
                borderWidth = symbolBorderWidth,
                borderCornerRadius = symbolBorderCornerRadius,
                textColor = symbolTextColor,
                textSize = symbolTextSize,
                fontFamily = symbolFontFamily
            )
        )
    }
}

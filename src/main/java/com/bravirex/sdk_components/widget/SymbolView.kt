package com.bravirex.sdk_components.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.core.content.res.ResourcesCompat

/**
 * One slot of a PassCodeView: a rounded box showing one entered digit. The box border is drawn
 * thicker while the slot is the next to fill, and red while the code is shown as wrong.
 */
@SuppressLint("ViewConstructor")
class SymbolView(
    context: Context,
    private val symbolStyle: Style,
    private val showError: Boolean
) : View(context) {

    data class Style(
        val width: Int,
        val height: Int,
        val backgroundColor: Int,
        val borderColor: Int,
        val borderWidth: Int,
        val borderCornerRadius: Float,
        val textColor: Int,
        val textSize: Int,
        val fontFamily: Int
    )

    var symbol: Char? = null
        private set

    private var inFocus = false
    private val box = RectF()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = symbolStyle.backgroundColor }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        color = if (showError) Color.RED else symbolStyle.borderColor
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = symbolStyle.textColor
        textSize = symbolStyle.textSize.toFloat()
        textAlign = Paint.Align.CENTER
        if (symbolStyle.fontFamily != 0) typeface = ResourcesCompat.getFont(context, symbolStyle.fontFamily)
    }

    fun setSymbol(symbol: Char?) {
        this.symbol = symbol
        invalidate()
    }

    fun setInFocus(inFocus: Boolean) {
        this.inFocus = inFocus
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(symbolStyle.width, symbolStyle.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = (if (inFocus) 2 else 1) * symbolStyle.borderWidth.toFloat()
        borderPaint.strokeWidth = stroke
        box.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawRoundRect(box, symbolStyle.borderCornerRadius, symbolStyle.borderCornerRadius, backgroundPaint)
        canvas.drawRoundRect(box, symbolStyle.borderCornerRadius, symbolStyle.borderCornerRadius, borderPaint)
        symbol?.let {
            canvas.drawText(it.toString(), width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        }
    }
}

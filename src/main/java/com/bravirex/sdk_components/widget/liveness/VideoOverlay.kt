package com.bravirex.sdk_components.widget.liveness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Camera or video overlay for face capture: dims everything outside a centred oval.
 */
class VideoOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val oval = RectF()
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(153, 0, 0, 0) }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val ovalWidth = w * 0.7f
        val ovalHeight = minOf(ovalWidth * 1.3f, h * 0.8f)
        oval.set((w - ovalWidth) / 2, (h - ovalHeight) / 2, (w + ovalWidth) / 2, (h + ovalHeight) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val outside = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addOval(oval, Path.Direction.CW)
        }
        canvas.drawPath(outside, dimPaint)
    }
}

package com.bravirex.sdk_components.widget.document

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Size
import android.view.View

/**
 * Draws the outline of a document found in the camera frame over the preview.
 */
class DocumentScanCanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val outline = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    /**
     * [points] are corners in an analysed image of [dstSize]; a [orientation] of 90 or 270 degrees
     * means that image is turned against the view, so its width maps to the view's height.
     */
    fun showDocumentBounds(points: List<PointF>, orientation: Int, dstSize: Size) {
        val turned = orientation % 180 != 0
        val scaleX = width.toFloat() / (if (turned) dstSize.height else dstSize.width)
        val scaleY = height.toFloat() / (if (turned) dstSize.width else dstSize.height)
        outline.reset()
        points.forEachIndexed { index, point ->
            val x = when (orientation % 360) {
                90 -> dstSize.height - point.y
                270 -> point.y
                else -> point.x
            } * scaleX
            val y = when (orientation % 360) {
                90 -> point.x
                270 -> dstSize.width - point.x
                else -> point.y
            } * scaleY
            if (index == 0) outline.moveTo(x, y)
            else outline.lineTo(x, y)
        }
        outline.close()
        invalidate()
    }

    fun clearDocumentBounds() {
        outline.reset()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(outline, paint)
    }
}

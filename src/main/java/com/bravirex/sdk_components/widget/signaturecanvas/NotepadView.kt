package com.bravirex.sdk_components.widget.signaturecanvas

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.bravirex.metamap_sdk.StyleableIds

/**
 * Canvas that the user signs on with a finger. Strokes are added to the path as the finger moves,
 * so a stroke is kept even when a touch listener consumes its ACTION_UP.
 */
class NotepadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val canvasColor: Int
    private val enabledSignature: Boolean

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.signature)
        canvasColor = array.getColor(StyleableIds.signature_backgroundColor, Color.WHITE)
        enabledSignature = array.getBoolean(StyleableIds.signature_enableSignature, true)
        paint.color = array.getColor(StyleableIds.signature_penColor, Color.BLACK)
        paint.strokeWidth = array.getDimension(StyleableIds.signature_penSize, 3 * resources.displayMetrics.density)
        array.recycle()
    }

    fun clear() {
        path.reset()
        invalidate()
    }

    /** The signature drawn on the canvas colour, at the view's size. */
    fun getSignatureBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabledSignature) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            else -> return false
        }
        // The parent (a scrolling page) must not take the stroke over.
        parent?.requestDisallowInterceptTouchEvent(true)
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(canvasColor)
        canvas.drawPath(path, paint)
    }
}

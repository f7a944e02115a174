/*
 * Zooms the whole list's drawing with a pinch gesture. The scale detector's callback clamps a
 * running zoom factor, records the pinch focus and invalidates the view. dispatchDraw then scales
 * the children's drawing around that focus. Each touch event goes to the detector first, and the
 * list's own scrolling gets it only while no pinch is in progress.
 */
package com.bravirex.sdk_components.widget.pinch_recycler_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView of document pages that the user can zoom with two fingers, between 1x and 3x.
 */
class PinchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var scale = 1f
    private var focusX = 0f
    private var focusY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Factors multiply across callbacks and are clamped each time; for example, 2.5 * 1.4
            // = 3.5 becomes 3.
            scale = (scale * detector.scaleFactor).coerceIn(1f, 3f)
            focusX = detector.focusX
            focusY = detector.focusY
            invalidate()
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(e)
        return scaleDetector.isInProgress || super.onTouchEvent(e)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.scale(scale, scale, focusX, focusY)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}

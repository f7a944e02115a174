/*
 * Draws a countdown ring that fills clockwise from the top as a linear animation runs. startTimer
 * drives a ValueAnimator from 0 to 1, and each update becomes a sweep angle. onDraw paints the
 * indicator and track wedges into an offscreen bitmap, then clears the centre to leave a ring. The
 * bitmap and bounds are created in onSizeChanged, so nothing is drawn until the view has a size.
 */
package com.bravirex.sdk_components.feature.videokyc

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.bravirex.metamap_sdk.StyleableIds
import java.util.concurrent.TimeUnit

/**
 * Custom view for showing delay timer. Circle with growing arc will be drawned here.
 */
class TimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var animator: ValueAnimator? = null
    /**
     * Degrees of the filled indicator: 360 times the animator fraction, so from 0 to 360.
     */
    private var sweepAngle = 0f
    private lateinit var mCircleOuterBounds: RectF
    private lateinit var mCircleInnerBounds: RectF
    /**
     * Offscreen drawing target, so the CLEAR hole erases pixels only here and not whatever lies
     * behind the view.
     */
    private var bitmap: Bitmap? = null
    private var bitmapCanvas: Canvas? = null

    private val indicatorPaint: Paint
    private val clearPaint: Paint
    private val trackPaint: Paint

    init {
        var defaultRedColor = Color.RED
        var defaultGrayColor = Color.GRAY

        if (attrs != null) {
            // Colors come from the layout attributes when they are given; otherwise the indicator
            // is red and the track gray.
            val array = context.obtainStyledAttributes(attrs, StyleableIds.TimerView)
            defaultRedColor = array.getColor(StyleableIds.TimerView_indicatorColor, Color.RED)
            defaultGrayColor = array.getColor(StyleableIds.TimerView_trackColor, Color.GRAY)
            array.recycle()
        }

        indicatorPaint = Paint().apply {
            isAntiAlias = true
            color = defaultRedColor
        }
        // CLEAR mode makes every pixel this paint covers fully transparent, which turns the two
        // wedges into a ring.
        clearPaint = Paint().apply {
            isAntiAlias = true
            color = Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        trackPaint = Paint().apply {
            isAntiAlias = true
            color = defaultGrayColor
        }
    }

    private fun updateProgress(progressState: Float) {
        sweepAngle = 360 * progressState
        invalidate()
    }

    private fun updateBounds() {
        // The ring is a tenth of the width thick on every side; for example, a width of 200 gives
        // inner bounds from 20 to 180.
        val borderRadius = width * 0.1f
        mCircleOuterBounds = RectF(0f, 0f, width.toFloat(), height.toFloat()).apply {
            mCircleInnerBounds = RectF(
                left + borderRadius,
                top + borderRadius,
                right - borderRadius,
                bottom - borderRadius
            )
        }
        invalidate()
    }

    /**
     * start timer
     * @param durationSeconds seconds in timer
     */
    fun startTimer(durationSeconds: Int) {
        // Cancels any running animation first, so only one animator updates the sweep.
        stopTimer()
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.apply {
            // For example, 5 seconds gives 5000 ms of linear progress from 0 to 1.
            duration = TimeUnit.SECONDS.toMillis(durationSeconds.toLong())
            interpolator = LinearInterpolator()
            addUpdateListener { handleAnimationUpdate(this@TimerView, it) }
            start()
        }
    }

    private fun handleAnimationUpdate(timerView: TimerView, animator: ValueAnimator) {
        timerView.updateProgress(animator.animatedValue as Float)
    }

    /**
     * stop timer
     */
    fun stopTimer() {
        val currentAnimator = this.animator
        // The sweep is reset to zero only when the animator is still running at the time of the
        // call.
        if (currentAnimator != null && currentAnimator.isRunning) {
            currentAnimator.cancel()
            this.animator = null
            this.updateProgress(0f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        bitmapCanvas?.apply {
            // Wipes the previous frame, because the same bitmap is reused between draws.
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            if (sweepAngle > 0.0f) {
                // A start angle of 270 is the top, and a positive sweep runs clockwise. At
                // progress 0.25 the indicator covers 90 degrees and the track's -270 fills the
                // rest counterclockwise.
                drawArc(mCircleOuterBounds, 270.0f, sweepAngle, true, indicatorPaint)
                drawArc(mCircleOuterBounds, 270.0f, sweepAngle - 360, true, trackPaint)
                drawOval(mCircleInnerBounds, clearPaint)
            } else {
                // With no progress the track sweep is -360, a full track-colored disc whose centre
                // is then cleared.
                drawArc(mCircleOuterBounds, 270.0f, sweepAngle - 360, true, trackPaint)
                drawOval(mCircleInnerBounds, clearPaint)
            }
            bitmap?.let {
                canvas.drawBitmap(it, 0f, 0f, null)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored, so both sides are measured from the width spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onSizeChanged(width: Int, height: Int, oldwidth: Int, oldheight: Int) {
        // A new ARGB bitmap matching the view is allocated only when the size actually changes.
        if (width != oldwidth || height != oldheight) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.TRANSPARENT)
            }
            bitmapCanvas = bitmap?.let { Canvas(it) }
        }
        super.onSizeChanged(width, height, oldwidth, oldheight)
        // Bounds are recomputed after every size change, before the next draw uses them.
        updateBounds()
    }

    companion object
}

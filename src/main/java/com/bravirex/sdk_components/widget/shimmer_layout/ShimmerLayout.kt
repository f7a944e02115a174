/*
 * Fades the layout's alpha back and forth while content loads. Attributes set the duration, the
 * direction and whether to start at construction. startShimmer creates one infinite reversing
 * animator that writes alpha on each frame. stopShimmer cancels it and restores full opacity, and
 * detaching from the window does the same.
 */
package com.bravirex.sdk_components.widget.shimmer_layout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bravirex.metamap_sdk.StyleableIds

/**
 * Placeholder that pulses while its content loads.
 */
class ShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null
    private val duration: Long
    private val reverse: Boolean

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.ShimmerLayout)
        duration = array.getInteger(StyleableIds.ShimmerLayout_shimmer_animation_duration, 1500).toLong()
        reverse = array.getBoolean(StyleableIds.ShimmerLayout_shimmer_reverse_animation, false)
        val autoStart = array.getBoolean(StyleableIds.ShimmerLayout_shimmer_auto_start, false)
        array.recycle()
        if (autoStart) {
            startShimmer()
        }
    }

    fun startShimmer() {
        // Repeated calls keep the running animator instead of starting a second one.
        if (animator != null) return
        // reverse only swaps the end the pulse starts from; REVERSE mode then runs back and forth
        // between 1 and 0.4 either way.
        val values = if (reverse) floatArrayOf(0.4f, 1f) else floatArrayOf(1f, 0.4f)
        animator = ValueAnimator.ofFloat(*values).apply {
            duration = this@ShimmerLayout.duration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { alpha = it.animatedValue as Float }
            start()
        }
    }

    fun stopShimmer() {
        animator?.cancel()
        animator = null
        alpha = 1f
    }

    override fun onDetachedFromWindow() {
        stopShimmer()
        super.onDetachedFromWindow()
    }
}

package com.bravirex.sdk_components.widget.document

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bravirex.metamap_sdk.StyleableIds

/**
 * Camera overlay: dims the preview outside a document-shaped frame and can show a sample image of
 * the document inside it.
 */
open class DocumentCameraOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Frame height over width; an ID card is 54 x 85.6 mm. */
    protected open val frameRatio = 54f / 85.6f

    private val showCorner: Boolean
    private var previewImage: Drawable? = null
    private var showOnlyPreviewImage = false
    private val frame = RectF()
    private val dimPaint = Paint().apply { color = Color.argb(153, 0, 0, 0) }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.DocumentOverlayView)
        showCorner = array.getBoolean(StyleableIds.DocumentOverlayView_showCorner, true)
        array.recycle()
    }

    fun setDocumentPreviewImage(drawable: Drawable?) {
        previewImage = drawable
        invalidate()
    }

    /** With true only the sample image is drawn, without the dimmed surround and frame. */
    fun setShowOnlyPreviewImage(showOnly: Boolean) {
        showOnlyPreviewImage = showOnly
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val margin = w * 0.05f
        val frameWidth = w - 2 * margin
        val frameHeight = minOf(frameWidth * frameRatio, h - 2 * margin)
        val top = (h - frameHeight) / 2
        frame.set(margin, top, w - margin, top + frameHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showOnlyPreviewImage) {
            val outside = Path().apply {
                fillType = Path.FillType.EVEN_ODD
                addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                addRect(frame, Path.Direction.CW)
            }
            canvas.drawPath(outside, dimPaint)
            if (showCorner) {
                canvas.drawRect(frame, cornerPaint)
            }
        }
        previewImage?.apply {
            setBounds(frame.left.toInt(), frame.top.toInt(), frame.right.toInt(), frame.bottom.toInt())
            draw(canvas)
        }
    }
}

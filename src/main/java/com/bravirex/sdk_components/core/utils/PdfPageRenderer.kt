package com.bravirex.sdk_components.core.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer

/**
 * Returns null for a non-positive width or page height. The page is closed on every path, even if
 * render throws, so the page cannot be used afterwards.
 */
fun PdfRenderer.Page.renderPageToBitmap(width: Int): Bitmap? {
    if (width <= 0 || this.height <= 0) return null.also { close() }
    return use { page ->
        val bitmap = createPageBitmap(page, width)
        page.render(
            bitmap,
            null,
            null,
            PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY,
        )
        bitmap
    }
}

private fun createPageBitmap(
    page: PdfRenderer.Page,
    width: Int,
): Bitmap {
    // Keeps the aspect ratio: width 1080 for a 612x792 page gives height 1397.
    val ratio = width / page.width.toFloat()
    val height = (ratio * page.height).toInt()
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Render draws over the existing pixels, so a white base keeps transparent page areas white.
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(bitmap, 0f, 0f, null)
    return bitmap
}

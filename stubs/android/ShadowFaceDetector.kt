// Stand-in for the face finder (libFFTEm) that Android's android.media.FaceDetector drives and that
// Robolectric lacks: a Robolectric shadow of its native part, named in src/test/resources/robolectric.properties.
// It finds one face where skin-coloured pixels cover a patch of the picture (between 1% and 60% of
// it): the face sits at their centre and its eye distance is a third of their width. FaceDetector
// and the SDK's FaceDetectorHelper run as on a device.
package com.bravirex.stubs.android

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FaceDetector::class)
class ShadowFaceDetector {

    private class Found(val x: Float, val y: Float, val eyes: Float)

    private var found: Found? = null

    @Implementation
    protected fun fft_initialize(width: Int, height: Int, maxFaces: Int): Int = 0

    @Implementation
    protected fun fft_detect(bitmap: Bitmap): Int {
        var count = 0; var sumX = 0L; var sumY = 0L; var minX = bitmap.width; var maxX = -1
        for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) {
            if (isSkin(bitmap.getPixel(x, y))) {
                count++; sumX += x; sumY += y
                minX = minOf(minX, x); maxX = maxOf(maxX, x)
            }
        }
        val share = count * 4f / (bitmap.width * bitmap.height)
        found = if (share in 0.01f..0.6f) Found(sumX.toFloat() / count, sumY.toFloat() / count, (maxX - minX) / 3f) else null
        return if (found == null) 0 else 1
    }

    @Implementation
    protected fun fft_get_face(face: FaceDetector.Face, index: Int) {
        val at = found ?: return
        for ((name, value) in listOf("mConfidence" to 0.5f, "mMidPointX" to at.x, "mMidPointY" to at.y, "mEyesDist" to at.eyes)) {
            FaceDetector.Face::class.java.getDeclaredField(name).apply { isAccessible = true }.setFloat(face, value)
        }
    }

    @Implementation
    protected fun fft_destroy() = Unit

    // A common rule for skin in RGB: reddish, neither grey nor too dark.
    private fun isSkin(pixel: Int): Boolean {
        val r = Color.red(pixel); val g = Color.green(pixel); val b = Color.blue(pixel)
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - minOf(g, b) > 15 && r - g > 15
    }
}

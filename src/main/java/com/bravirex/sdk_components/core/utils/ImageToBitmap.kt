/*
 * Converts a three-plane camera Image into a rotated RGB_565 Bitmap. The planes are packed into
 * NV21 bytes, compressed to JPEG, decoded, and then rotated. toNv21Bytes copies luma row by row.
 * For chroma, it copies an already interleaved VU buffer in one step when the planes share one,
 * and otherwise interleaves V and U byte by byte.
 */
package com.bravirex.sdk_components.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image

import java.io.ByteArrayOutputStream
import kotlin.experimental.inv

internal fun Image.convertImageToBitmap(rotation: Int): LoadResult =
    runCatching {
        val data = toNv21Bytes()
        val result = YuvImage(data, ImageFormat.NV21, width, height, null)
        val out = ByteArrayOutputStream()
        result.compressToJpeg(Rect(0, 0, result.width, result.height), 50, out)
        val jpegbytes = out.toByteArray()
        val bitmapTemp = BitmapFactory.decodeByteArray(jpegbytes, 0, jpegbytes.size)
        val matrix = Matrix().apply { setRotate(rotation.toFloat()) }
        val rotatedBitmap =
            Bitmap.createBitmap(
                bitmapTemp,
                0,
                0,
                bitmapTemp.width,
                bitmapTemp.height,
                matrix,
                true,
            )
        if (bitmapTemp != rotatedBitmap) {
            bitmapTemp.recycle()
        }
        // The RGB_565 copy drops alpha and uses half the memory per pixel of ARGB_8888.
        rotatedBitmap.copy(Bitmap.Config.RGB_565, false).let { result ->
            LoadResult.Success(result)
        }
    }.getOrDefault(LoadResult.Pending)

private fun Image.toNv21Bytes(): ByteArray {
    val width = this.width
    val height = this.height
    val ySize = width * height
    val uvSize = width * height / 4
    // NV21 is the full Y plane followed by interleaved V/U at quarter resolution. For example,
    // 640x480 gives 307200 + 2 × 76800 = 460800 bytes.
    val nv21 = ByteArray(ySize + uvSize * 2)
    val yBuffer = planes[0].buffer
    val uBuffer = planes[1].buffer
    val vBuffer = planes[2].buffer
    var rowStride = planes[0].rowStride
    // assert checks only when JVM assertions are enabled.
    assert(planes[0].pixelStride == 1)
    var pos = 0
    if (rowStride == width) {
        yBuffer.get(nv21, 0, ySize)
        pos += ySize
    } else {
        // Starts one stride below zero so the first read is at offset 0. Each row copies only
        // width bytes, skipping padding: rowStride 704 with width 640 reads at 0, 704, 1408 and so
        // on.
        var yBufferPos = -rowStride.toLong()
        while (pos < ySize) {
            yBufferPos += rowStride.toLong()
            yBuffer.position(yBufferPos.toInt())
            yBuffer.get(nv21, pos, width)
            pos += width
        }
    }
    rowStride = planes[2].rowStride
    val pixelStride = planes[2].pixelStride
    assert(rowStride == planes[1].rowStride)
    assert(pixelStride == planes[1].pixelStride)
    if (pixelStride == 2 && rowStride == width && uBuffer.get(0) == vBuffer.get(1)) {
        // A change written through the V buffer shows up in the U buffer when both share one interleaved VU block
        val savePixel = vBuffer.get(1)
        vBuffer.put(1, savePixel.inv())
        val changedPixel = uBuffer.get(0)
        // The probe byte is restored at once, because the write went into the image's own buffer.
        vBuffer.put(1, savePixel)
        if (changedPixel == savePixel.inv()) {
            vBuffer.position(0)
            uBuffer.position(0)
            // Copies V's first byte, then the whole U buffer. In the shared block, the U buffer
            // already continues U, V, U, V in NV21 order.
            vBuffer.get(nv21, ySize, 1)
            uBuffer.get(nv21, ySize + 1, uBuffer.remaining())
            return nv21
        }
    }
    val halfHeight = height / 2
    val halfWidth = width / 2
    for (row in 0 until halfHeight) {
        for (col in 0 until halfWidth) {
            // u and v use one offset because the asserted strides match for both planes.
            val u = row * rowStride + col * pixelStride
            val v = row * rowStride + col * pixelStride
            nv21[pos++] = vBuffer.get(v)
            nv21[pos++] = uBuffer.get(u)
        }
    }
    return nv21
}

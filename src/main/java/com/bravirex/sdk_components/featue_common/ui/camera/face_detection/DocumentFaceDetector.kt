package com.bravirex.sdk_components.featue_common.ui.camera.face_detection

import android.graphics.Bitmap
import android.graphics.Matrix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tries the bitmap at up to four quarter-turns and returns true at the first one that shows a
 * face.
 */
class DocumentFaceDetector {
    companion object;

    private val imageProcessor by lazy { FaceDetectorHelper() }
    private val rotationMatrix = Matrix()
    private var rotation = 0f

    suspend fun detectFace(bitmap: Bitmap): Boolean =
        withContext(Dispatchers.Default) {
            repeat(4) {
                // Apply the current rotation to the image for detection.
                rotationMatrix.setRotate(rotation)
                var image = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    rotationMatrix,
                    true
                ).copy(Bitmap.Config.RGB_565, false)
                // Odd sides are stretched by one pixel, e.g. 641 wide becomes 642, since
                // FaceDetector needs an even width.
                if (image.width % 2 == 1) {
                    image = Bitmap.createScaledBitmap(
                        image,
                        image.width + 1,
                        image.height,
                        false,
                    )
                }
                if (image.height % 2 == 1) {
                    image = Bitmap.createScaledBitmap(
                        image,
                        image.width,
                        image.height + 1,
                        false,
                    )
                }
                // check if face is detected. If yes interrupt the loop and keep the current rotation,
                // so the next scan starts from the rotation where the face was found.
                if (imageProcessor.hasFace(image)) return@withContext true
                rotation += 90
            }
            return@withContext false
        }

    /**
     * The next scan then starts from the unrotated image.
     */
    fun resetRotation() {
        rotation = 0f
    }
}

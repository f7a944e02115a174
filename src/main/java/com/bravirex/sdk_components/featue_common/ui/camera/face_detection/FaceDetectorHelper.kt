/*
 * Answers whether a bitmap shows a face, using the platform FaceDetector limited to one face.
 */
package com.bravirex.sdk_components.featue_common.ui.camera.face_detection

import android.graphics.Bitmap
import android.media.FaceDetector

class FaceDetectorHelper {
    companion object;

    fun hasFace(bitmap: Bitmap): Boolean {
        val detector = FaceDetector(bitmap.width, bitmap.height, 1)
        val detectedFaces: Array<FaceDetector.Face?> = arrayOfNulls(1)
        detector.findFaces(bitmap, detectedFaces)
        val detectedFace = detectedFaces.firstOrNull()
        // An empty slot gives confidence 0; only confidence above 0.3 counts.
        val confidence = detectedFace?.confidence() ?: 0f
        return confidence > .3f
    }
}

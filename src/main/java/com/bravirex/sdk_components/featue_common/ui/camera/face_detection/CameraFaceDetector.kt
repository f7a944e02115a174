/*
 * Builds a CameraX ImageAnalysis use case that checks frames for a face on Dispatchers.Default and
 * reports the result to one Boolean listener on the main dispatcher. createImageAnalysis clears
 * the stop flag and makes a fresh FaceDetectorHelper. Each frame is throttled to at most one
 * analysis per 300 ms, converted to a rotated bitmap and tested. The listener hears a new result
 * only when it differs from the last one, and hears true when conversion fails. stop() drops the
 * listener and makes later frames close unprocessed.
 */
package com.bravirex.sdk_components.featue_common.ui.camera.face_detection

import android.app.Application
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import app.util.DispatcherProvider
import com.bravirex.sdk_components.core.utils.convertImageToBitmap
import com.bravirex.sdk_components.core.utils.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraFaceDetector(
    private val application: Application,
    private val dispatcher: DispatcherProvider,
) {
    companion object

    /**
     * Starts as a no-op so resetDetection can call it before any listener is set; once stop()
     * nulls it, every invoke is skipped.
     */
    private var faceDetectionBody: ((Boolean) -> Unit)? = {}
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Last result sent to the listener, so a repeated result is not reported again.
     */
    private var faceDetected = false
    private var faceDetector: FaceDetectorHelper? = null
    /**
     * Set at construction, so frames arriving in the first 300 ms are skipped. For example, with a
     * value of 1000, a frame at 1250 is skipped and a frame at 1300 is analysed.
     */
    private var lastAnalysisTime = System.currentTimeMillis()
    private var stopped = false

    fun createImageAnalysis(): ImageAnalysis {
        resetDetection()
        faceDetector = FaceDetectorHelper()
        val imageAnalysis = ImageAnalysis.Builder()
            .build()
        // The analyzer only launches a coroutine, so the main thread is not held. Each frame stays
        // open until its coroutine closes it.
        imageAnalysis.setAnalyzer(
            ContextCompat.getMainExecutor(application)
        ) { imageProxy: ImageProxy -> analyzeFrame(imageProxy) }
        return imageAnalysis
    }


    private fun analyzeFrame(imageProxy: ImageProxy) {
        scope.launch {
            if (stopped) {
                imageProxy.close()
                return@launch
            }
            val currentTime = System.currentTimeMillis()
            // This ensures we process face detection at a lower frequency (e.g., every 300 ms).
            if (currentTime - lastAnalysisTime >= 300L) {
                val image = imageProxy.image ?: return@launch
                val conversionResult = image.convertImageToBitmap(
                    rotation = imageProxy.imageInfo.rotationDegrees,
                )

                // Failure reports true without touching faceDetected or lastAnalysisTime, so the
                // next frame retries conversion at once.
                if (conversionResult !is LoadResult.Success) {
                    withContext(dispatcher.main()) {
                        faceDetectionBody?.invoke(true)
                    }
                } else {
                    val bitmap = conversionResult.bitmap
                    // Before createImageAnalysis sets a detector, the result counts as no face.
                    val faceDetected = faceDetector?.hasFace(bitmap) ?: false
                    if (this@CameraFaceDetector.faceDetected != faceDetected) {
                        this@CameraFaceDetector.faceDetected = faceDetected
                        withContext(dispatcher.main()) {
                            faceDetectionBody?.invoke(faceDetected)
                        }
                    }
                    lastAnalysisTime = System.currentTimeMillis()
                }
            }
            // need to close imageProxy
            imageProxy.close()
        }
    }

    fun setFaceDetectionListener(faceDetectionBody: (Boolean) -> Unit) {
        this.faceDetectionBody = faceDetectionBody
    }

    /**
     * Pushes false to the listener but leaves faceDetected as is.
     */
    fun resetDetection() {
        stopped = false
        faceDetectionBody?.invoke(false)
    }

    fun stop() {
        stopped = true
        faceDetectionBody = null
    }
}

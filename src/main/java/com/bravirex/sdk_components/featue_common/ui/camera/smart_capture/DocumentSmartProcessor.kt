/*
 * Sends CameraX frames, at most one every 200 ms, to a lazily created smart-capture analyzer on a
 * background coroutine. Each detection result, or null when detection throws, is passed to a
 * caller-set callback on the main thread. Separately, a 700 ms countdown calls the take-picture
 * callback when it finishes, unless capture is locked. The lock is set through setCaptureLocked
 * and cleared 700 ms after releaseCaptureLockLater is called.
 */
package com.bravirex.sdk_components.featue_common.ui.camera.smart_capture

import android.app.Application
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat

import com.bravirex.metamap_sdk.Dimens

import capture.engine.detection.DetectionResult
import capture.engine.detection.SmartCaptureAnalyzer
import capture.engine.sdk.internal.feature.smart.CaptureStateHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentSmartProcessor(
    private val application: Application, private val smartCaptureManager: CaptureStateHolder
) {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val smartCapture by lazy { smartCaptureManager.createSmartCapture() }

    private var lastAnalysisTime: Long = System.currentTimeMillis()

    /**
     * Both callbacks start as no-op lambdas, so calls made before the setters do nothing. After
     * reset they are null and every call is skipped.
     */
    private var documentDetectionBody: ((DetectionResult?) -> Unit)? = {}
    private var takePictureBody: (() -> Unit)? = {}

    private var timerActive: Boolean = false

    private var countDownTimer: CountDownTimer? = null
    private var captureLocked: Boolean = false

    private var pictureTaken = false

    /**
     * When locked, this returns before marking the picture taken, so pictureTaken stays false.
     */
    private fun completeCapture() {
        if (captureLocked) return
        cancelTimer()
        takePictureBody?.invoke()
        pictureTaken = true
    }

    fun cancelTimer() {
        if (!timerActive) return
        timerActive = false
        countDownTimer?.cancel()
    }

    fun createDocumentAnalysis(width: Int, height: Int): ImageAnalysis {
        // Cleared so that each new analysis use case starts with no picture taken.
        pictureTaken = false
        val imageAnalysis: ImageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setTargetResolution(Size(width, height))
            .setTargetRotation(Surface.ROTATION_0)
            .build()
        imageAnalysis.setAnalyzer(
            ContextCompat.getMainExecutor(application)
        ) { image: ImageProxy ->
            // Skip frames that arrive within 200 ms of the last analysed one
            if (System.currentTimeMillis() - lastAnalysisTime < 200) {
                image.close()
                return@setAnalyzer
            } else {
                // The time is taken when a frame is accepted, not when detection ends. A frame
                // arriving 150 ms later is dropped; one arriving 210 ms later is analysed.
                lastAnalysisTime = System.currentTimeMillis()
            }

            // Detection runs on the Default dispatcher instead of the main executor the analyzer
            // was given. Only the callback returns to Main.
            scope.launch {
                try {
                    val result = getSmartCaptureProvider()?.detectDocument(image)
                    withContext(Dispatchers.Main) {
                        documentDetectionBody?.invoke(result)
                    }
                } catch (e: Exception) {
                    // Any exception from detection reaches the callback as a null result.
                    withContext(Dispatchers.Main) {
                        documentDetectionBody?.invoke(null)
                    }
                }
                // CameraX sends no further frames to the analyzer until this image is closed.
                image.close()
            }
        }
        return imageAnalysis
    }

    fun processBitmap(sourceImage: Bitmap): Bitmap? {
        // The margin comes from a dimension resource and is truncated to whole pixels.
        val marginPx = application.resources.getDimension(Dimens._10sdp).toInt()
        val capture = getSmartCaptureProvider()
        return capture?.prepareBitmap(sourceImage, 1f, 1f, marginPx)
    }

    fun releaseCaptureLockLater() {
        // Posted to the main looper, so the flag is cleared on the main thread.
        HandlerCompat.postDelayed(Handler(Looper.getMainLooper()), { captureLocked = false }, null, 700L)
    }

    fun isTimerActive(): Boolean = timerActive

    fun isPictureTaken(): Boolean = pictureTaken

    fun setDocumentDetectionBody(documentDetectionBody: (DetectionResult?) -> Unit) {
        this.documentDetectionBody = documentDetectionBody
    }

    fun setTakePictureBody(takePictureBody: () -> Unit) {
        this.takePictureBody = takePictureBody
    }

    fun startTimer() {
        timerActive = true
        // The 100 ms ticks are ignored; only onFinish acts, after 700 ms.
        countDownTimer = object : CountDownTimer(700, 100) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                setTimerActive(false)
                completeCapture()
            }
        }
        countDownTimer?.start()
    }

    fun setTimerActive(timerActive: Boolean) {
        this.timerActive = timerActive
    }

    fun setCaptureLocked(captureLocked: Boolean) {
        this.captureLocked = captureLocked
    }

    /**
     * Frames keep being analysed after this, but their results reach no callback.
     */
    fun reset() {
        cancelTimer()
        documentDetectionBody = null
        takePictureBody = null
    }

    private fun getSmartCaptureProvider(): SmartCaptureAnalyzer? {
        return smartCapture
    }

    companion object
}

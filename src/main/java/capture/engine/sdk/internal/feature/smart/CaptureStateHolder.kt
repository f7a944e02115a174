package capture.engine.sdk.internal.feature.smart

import capture.engine.detection.SmartCaptureAnalyzer

/**
 * Says whether documents are captured by smart capture. No detection engine ships with the SDK, so
 * there is no analyzer: the user takes the picture and the frame overlays stay on.
 */
object CaptureStateHolder {

    fun createSmartCapture(): SmartCaptureAnalyzer? = null

    fun isSmartCaptureEnabled(): Boolean = createSmartCapture() != null
}

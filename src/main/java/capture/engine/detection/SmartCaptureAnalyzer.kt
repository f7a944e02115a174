package capture.engine.detection

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy

/**
 * Finds a document in camera frames and crops a taken picture to it.
 */
interface SmartCaptureAnalyzer {

    /** Null when the frame could not be analysed. The caller closes the frame. */
    fun detectDocument(image: ImageProxy): DetectionResult?

    /** Crops to the document found in source, keeping marginPx around it; null if none is found. */
    fun prepareBitmap(source: Bitmap, scaleX: Float, scaleY: Float, marginPx: Int): Bitmap?
}

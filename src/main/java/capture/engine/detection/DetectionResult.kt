package capture.engine.detection

import android.graphics.PointF
import android.util.Size

/**
 * The document's corners in a frame of dstSize, and the frame's rotation in degrees.
 */
data class DetectionResult(
    val isDocumentDetected: Boolean,
    val points: List<PointF> = emptyList(),
    val orientation: Int = 0,
    val dstSize: Size? = null
)

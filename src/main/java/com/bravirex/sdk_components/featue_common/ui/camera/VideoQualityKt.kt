package com.bravirex.sdk_components.featue_common.ui.camera

import androidx.camera.video.y0

/**
 * Maps d, c and b to 1 and a and e to 0. Any other value throws UnsupportedOperationException.
 */
fun y0.videoQualityIndex(): Int {
    return when (this) {
        y0.d, y0.c, y0.b -> 1
        y0.a, y0.e -> 0
        else -> throw UnsupportedOperationException()
    }
}

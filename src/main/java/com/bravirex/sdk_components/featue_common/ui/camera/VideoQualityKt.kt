package com.bravirex.sdk_components.featue_common.ui.camera

import androidx.camera.video.Quality

/**
 * Maps UHD, FHD and HD to 1 (16:9) and SD and LOWEST to 0 (4:3). Any other value throws
 * UnsupportedOperationException.
 */
fun Quality.videoQualityIndex(): Int {
    return when (this) {
        Quality.UHD, Quality.FHD, Quality.HD -> 1
        Quality.SD, Quality.LOWEST -> 0
        else -> throw UnsupportedOperationException()
    }
}

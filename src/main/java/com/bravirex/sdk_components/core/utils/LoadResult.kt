/*
 * Outcome of loading a bitmap: none, a ready bitmap, or still pending.
 */
package com.bravirex.sdk_components.core.utils

import android.graphics.Bitmap

internal sealed class LoadResult {
    object Empty : LoadResult()
    data class Success(val bitmap: Bitmap) : LoadResult()
    object Pending : LoadResult()
}

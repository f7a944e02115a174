/*
 * Wraps ImageFileUtils so image prefetching can be injected with an application Context.
 */
package com.bravirex.sdk_components.feature.prefetch

import android.content.Context
import com.bravirex.sdk_components.core.utils.ImageFileUtils

class DrawablePrefetchUtil(private val context: Context) {
    suspend fun prefetchDrawable(path: String) {
        ImageFileUtils.prefetchImage(context, path)
    }
}

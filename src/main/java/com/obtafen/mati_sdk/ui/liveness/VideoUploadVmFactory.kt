/*
 * Builds VideoUploadVm with the repo and path from the fragment, whatever model class is
 * requested.
 */
package com.obtafen.mati_sdk.ui.liveness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class VideoUploadVmFactory(
    private val videoRepo: VideoRepo,
    private val path: String,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        VideoUploadVm(videoRepo, path) as T
}

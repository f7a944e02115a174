package com.bravirex.sdk_components.core.utils

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher

/**
 * A screen that takes a photo with another camera app; launchTakePhoto keeps the target uri here
 * for the result handler.
 */
internal interface TakePhotoHost {
    var latestTmpUri: Uri?
    val takePhotoResultLauncher: ActivityResultLauncher<Uri>
}

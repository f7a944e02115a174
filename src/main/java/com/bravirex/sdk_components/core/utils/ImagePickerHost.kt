package com.bravirex.sdk_components.core.utils

import androidx.activity.result.ActivityResultLauncher

/**
 * A screen that lets the user pick a file; launchImagePicker starts its launcher.
 */
internal interface ImagePickerHost {
    val itemPickResultLauncher: ActivityResultLauncher<String>
}

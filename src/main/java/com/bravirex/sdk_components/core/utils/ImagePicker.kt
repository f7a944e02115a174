/*
 * Helpers for fragments that pick or take images. The picked content is copied into the SDK data
 * folder on the IO dispatcher.
 */
package com.bravirex.sdk_components.core.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns null when the resolver gives no stream or when anything fails, including requireContext
 * on a detached fragment.
 */
internal suspend fun <T> T.copyContentToCache(uri: Uri): File? where T : Fragment, T : ImagePickerHost {
    return withContext(Dispatchers.IO) {
        try {
            val context = requireContext()
            val source = context.contentResolver.openInputStream(uri) ?: return@withContext null
            // use closes the input stream whether the copy succeeds or throws.
            source.use {
                // Get extension from mime.
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    context.contentResolver.getType(uri)
                )
                val vrioDir = AppFileManager.getDataDir(context)
                // Copy the stream content to a new file.
                val imageFile: File = File("${vrioDir.path}/${System.currentTimeMillis()}_temp_image.$extension")
                imageFile.writeBytes(source.readBytes())
                imageFile
            }
        } catch (exception: Exception) {
            null
        }
    }
}

internal fun <T> T.launchImagePicker() where T : Fragment, T : ImagePickerHost {
    itemPickResultLauncher.launch("image/*")
}

/**
 * Does nothing without a context; otherwise it stores the new file URI in latestTmpUri and then
 * passes it to the camera launcher.
 */
internal fun <T> T.launchTakePhoto() where T : Fragment, T : TakePhotoHost {
    context?.let {
        latestTmpUri = ImageFileUtils.getFileUri(it)
        takePhotoResultLauncher.launch(latestTmpUri)
    }
}

/*
 * Keeps SDK files in an sdkData folder under the app's internal files directory. Bitmaps saved
 * here and image copies made elsewhere live in that folder until cleanDataDir removes all of it.
 */
package com.bravirex.sdk_components.core.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object AppFileManager {

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns null on any failure; PNG is lossless, so the quality argument of 0 has no effect.
     */
    fun saveBitmap(bitmap: Bitmap, fileName: String, context: Context): File? {
        return try {
            val contents: String = getDataDir(context).toString()
            val file = File("$contents/$fileName")
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos)
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun cleanDataDir(context: Context) {
        // Deletion runs later on the IO scope, so a getDataDir call right after this may run
        // before the folder is gone.
        scope.launch {
            val f = File("${context.filesDir}/sdkData")
            if (f.exists()) f.deleteRecursively()
        }
    }

    fun getDataDir(context: Context): File {
        val f = File("${context.filesDir}/sdkData")
        // mkdir creates only the last folder and leaves an existing one unchanged.
        f.mkdir()
        return f
    }

    fun clearPath(path: String) {
        File(path).delete()
    }
}

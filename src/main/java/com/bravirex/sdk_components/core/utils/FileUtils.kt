/*
 * Provides small helpers for converting dp to pixels, opening a PDF in another app through a
 * FileProvider URI, mapping a path to a MIME type and building a UTC timestamp string. openPdf
 * takes its authority from getFileProviderAuthority, so that authority must match the provider
 * declared for this package.
 */
package com.bravirex.sdk_components.core.utils

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal object FileUtils {

    /**
     * Scales dp by the display density and truncates toward zero, so 10 dp at density 2.75 gives
     * 27.5 and returns 27.
     */
    @JvmStatic
    @SuppressWarnings("UnsafeCallOnNullableType")
    @Suppress("MagicNumber")
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()

    @JvmStatic
    internal fun openPdf(context: Context, filePath: String) {
        // FileProvider throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        val uri = FileProvider.getUriForFile(
            context,
            context.getFileProviderAuthority(),
            File(filePath)
        )

        // Configure the intent
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/pdf")
            // Assigning flags replaces any earlier ones, so the URI grant and no-history flags
            // must be added after this line.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        }.also { viewIntent ->
            try {
                context.startActivity(viewIntent)
            } catch (e: ActivityNotFoundException) {
                // If no installed app can view PDFs, the user sees a toast and the method does not
                // crash.
                Toast.makeText(
                    context,
                    "Download an App to open PDF",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    internal fun Context.getFileProviderAuthority(): String =
        "${applicationContext.packageName}.metamap.provider"

    internal fun getMimeType(path: String): String? =
        MimeTypeMap.getFileExtensionFromUrl(path)
            ?.let { extension ->
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }

    @SuppressLint("SimpleDateFormat")
    internal fun getCurrentUtcTimestamp(): String {
        // A Date holds an instant with no zone, so setting the formatter's zone to GMT is what
        // makes the fields UTC and matches the literal Z.
        val c: Date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = TimeZone.getTimeZone("GMT")
        return df.format(c)
    }
}

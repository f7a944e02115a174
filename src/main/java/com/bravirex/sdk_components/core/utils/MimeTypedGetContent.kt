package com.bravirex.sdk_components.core.utils

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContracts.GetContent

/**
 * Subclass of [GetContent] that takes a mime type. The
 * input is a single MIME type that passes all types matching the same [Intent.setType] behavior.
 *
 * @see Intent.setType
 **/
class MimeTypedGetContent : GetContent() {
    /**
     * Array of MIME types passed to [Intent.putExtra].
     */
    var mimeTypes = arrayOf<String>()

    /**
     * Adds EXTRA_MIME_TYPES to the intent built by super. With the default empty array the extra
     * is still set.
     */
    override fun createIntent(
        context: Context,
        input: String,
    ): Intent =
        super.createIntent(context, input).apply {
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
}

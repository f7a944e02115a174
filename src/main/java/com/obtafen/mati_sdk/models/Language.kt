/*
 * Enumerates the selectable languages, each pairing a lowercase two-letter code with title string
 * and flag drawable resources, and resolves one from its code.
 */
package com.obtafen.mati_sdk.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obtafen.mati_sdk.R

enum class Language(
    val id: String,
    @StringRes val titleRes: Int,
    @DrawableRes val imageRes: Int
) {
    GERMAN("de", R.string.title_german, R.drawable.ic_flag_germany),
    ENGLISH("en", R.string.title_english, R.drawable.ic_flag_england),
    SPANISH("es", R.string.title_spanish, R.drawable.ic_flag_spain),
    FRENCH("fr", R.string.title_french, R.drawable.ic_flag_france),
    ITALIAN("it", R.string.title_italian, R.drawable.ic_flag_italy),
    PORTUGUESE("pt", R.string.title_portuguese, R.drawable.ic_flag_brazil),
    RUSSIAN("ru", R.string.title_russian, R.drawable.ic_flag_russia),
    TURKISH("tr", R.string.title_turkish, R.drawable.ic_flag_turkey),
    POLISH("pl", R.string.title_polish, R.drawable.ic_flag_poland),
    THAI("th", R.string.title_thai, R.drawable.ic_flag_thailand);

    companion object {

        @JvmStatic
        fun fromId(pId: String?): Language? {
            return values().find { pId == it.id }
        }

    }
}

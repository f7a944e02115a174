/*
 * Defines the fixed set of languages the SDK offers, each pairing a two-letter code and a locale
 * string with a title string resource and a private flag drawable resource. Callers resolve a
 * received code to an entry through Lookup.fromCode, which returns null when nothing matches.
 */
package com.bravirex.sdk_components.common.models.clean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bravirex.metamap_sdk.DrawableResourceIds
import com.bravirex.metamap_sdk.StringResourceIds

/**
 * The code field is the only key fromCode compares, so codes must stay unique, or the first
 * declared entry would win.
 */
enum class Language(
    val code: String,
    val locale: String,
    @StringRes
    val titleRes: Int,
    @DrawableRes
    private val flagRes: Int
) {

    /**
     * Locale values use the language_COUNTRY form with an underscore, not hyphenated tags.
     */
    GERMAN(code = "de", locale = "de_DE", titleRes = StringResourceIds.metamap_title_german, flagRes = DrawableResourceIds.metamap_ic_flag_germany),
    ENGLISH(code = "en", locale = "en_US", titleRes = StringResourceIds.metamap_title_english, flagRes = DrawableResourceIds.metamap_ic_flag_england),
    SPANISH(code = "es", locale = "es_MX", titleRes = StringResourceIds.metamap_title_spanish, flagRes = DrawableResourceIds.metamap_ic_flag_spain),
    FRENCH(code = "fr", locale = "fr_FR", titleRes = StringResourceIds.metamap_title_french, flagRes = DrawableResourceIds.metamap_ic_flag_france),
    ITALIAN(code = "it", locale = "it_IT", titleRes = StringResourceIds.metamap_title_italian, flagRes = DrawableResourceIds.metamap_ic_flag_italy),
    PORTUGUESE(code = "pt", locale = "pt_PT", titleRes = StringResourceIds.metamap_title_portuguese, flagRes = DrawableResourceIds.metamap_ic_flag_brazil),
    RUSSIAN(code = "ru", locale = "ru_RU", titleRes = StringResourceIds.metamap_title_russian, flagRes = DrawableResourceIds.metamap_ic_flag_russia),
    TURKISH(code = "tr", locale = "tr_TR", titleRes = StringResourceIds.metamap_title_turkish, flagRes = DrawableResourceIds.metamap_ic_flag_turkey),
    POLISH(code = "pl", locale = "pl_PL", titleRes = StringResourceIds.metamap_title_polish, flagRes = DrawableResourceIds.metamap_ic_flag_poland),
    THAI(code = "th", locale = "th_TH", titleRes = StringResourceIds.metamap_title_thai, flagRes = DrawableResourceIds.metamap_ic_flag_thailand);

    companion object Lookup {
        /**
         * The match is exact and case-sensitive, so "de" yields GERMAN while "DE", "de_DE" or null
         * yield null.
         */
        fun fromCode(code: String?) = values().find { it.code == code }
    }
}

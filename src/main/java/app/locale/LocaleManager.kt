/*
 * Stores the chosen language in preferences and builds contexts whose configuration uses that
 * language. applyLocale must run first, because it creates the preferences holder that every other
 * preference call reads.
 */
package app.locale

import android.app.Application
import android.content.Context
import android.os.Build
import app.locale.preferences.LanguagePreferences
import com.bravirex.sdk_components.common.models.clean.Language
import java.util.Locale

object LocaleManager {

    /**
     * Only applyLocale sets this, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferenceManager: LanguagePreferences

    /** The manager itself, for callers that reach it as an instance. */
    val instance: LocaleManager
        get() = this

    fun applyLocale(context: Context): Context {
        sharedPreferenceManager = LanguagePreferences(context.applicationContext as Application)
        return createLocalizedContext(context, getSavedLanguage())
    }

    fun saveLanguage(language: String) {
        sharedPreferenceManager.saveLanguage(language)
    }

    fun getSavedLanguage(): String = sharedPreferenceManager.getSavedLanguage()

    /**
     * If fromCode gives null for the saved code, the language falls back to English.
     */
    fun getCurrentLanguage(): Language = Language.fromCode(getSavedLanguage()) ?: Language.ENGLISH

    fun applyLanguage(context: Context, language: String): Context {
        saveLanguage(language)
        return createLocalizedContext(context, language)
    }

    /**
     * The stored string is used directly as the language code, and the localized context is
     * returned, so callers must use that context.
     */
    private fun createLocalizedContext(context: Context, language: String): Context {
        val locale = Locale(language)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Reads the context's active configuration, not the saved preference.
     */
    fun currentLocale(context: Context): Locale {
        val config = context.resources.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales[0]
        } else {
            @Suppress("DEPRECATION")
            config.locale
        }
    }
}

package app.locale.preferences

import android.content.Context
import java.util.UUID

/**
 * Keeps the chosen language and this install's id in the SDK's shared preferences.
 */
class LanguagePreferences(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** Made on first read and kept from then on. */
    val uuid: String
        get() = preferences.getString(KEY_UUID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_UUID, it).apply() }

    fun saveLanguage(language: String) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply()
    }

    /** Empty until a language is saved. */
    fun getSavedLanguage(): String = preferences.getString(KEY_LANGUAGE, null).orEmpty()

    private companion object {
        const val PREFERENCES_NAME = "verification_sdk_language"
        const val KEY_LANGUAGE = "language"
        const val KEY_UUID = "uuid"
    }
}

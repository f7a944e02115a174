/*
 * Fetches the translations for one language through TranslationsApi and flattens the returned JSON
 * object into a key-to-string map, returning null for any result other than Success.
 */
package com.bravirex.sdk_components.featue_common.translations

import com.bravirex.sdk_components.common.api.TranslationsApi
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.util.network.api.result.ApiResult

internal class TranslationsRepo(
  private val translationsApi: TranslationsApi
) {

  suspend fun fetchTranslationsForMerlin(language: String): HashMap<String, String?>? {
    return when (val res: ApiResult<JsonElement?> = translationsApi.fetchTranslationsForLanguage(language)) {
      is ApiResult.Success -> {
        val map = HashMap<String, String?>()
        // A null body on success throws at the !! assertion, and any value that is not a JSON
        // primitive makes jsonPrimitive throw.
        res.body!!.jsonObject.forEach { langCodeToTranslationsMap ->
          map[langCodeToTranslationsMap.key] =
            langCodeToTranslationsMap.value.jsonPrimitive.content
        }
        map
      }
      else -> {
        null
      }
    }
  }

}

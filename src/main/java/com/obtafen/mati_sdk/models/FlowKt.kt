/*
 * Gives JSONObject getters that check has before reading a key, and JSONArray loops that cast each
 * element to the caller's type for the Flow parser.
 */
@file:JvmName("FlowKt")

package com.obtafen.mati_sdk.models

import org.json.JSONArray
import org.json.JSONObject

internal fun JSONObject.getStringOrNull(name: String): String? = if (has(name)) getString(name) else null
internal fun JSONObject.getBooleanOrNull(name: String): Boolean = if (has(name)) getBoolean(name) else false
internal fun JSONObject.getJsonObjectOrNull(name: String): JSONObject? = if (has(name)) getJSONObject(name) else null
internal fun JSONObject.getJsonArrayOrNull(name: String): JSONArray? = if (has(name)) getJSONArray(name) else null

internal inline fun <reified T> JSONArray.forEach(action: (T) -> Unit) {
    for (i in 0 until length()) {
        // Because T is reified, this cast is checked and throws ClassCastException when an element
        // isn't a T.
        action(get(i) as T)
    }
}

internal inline fun <reified T> JSONArray.forEachIndexed(action: (T, Int) -> Unit) {
    for (i in 0 until length()) {
        action(get(i) as T, i)
    }
}

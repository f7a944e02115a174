/*
 * Turns a dot-separated token string into an IdToken by decoding its second segment as Base64
 * JSON.
 */
package com.obtafen.mati_sdk.models

import android.util.Base64
import org.json.JSONObject

data class IdToken(
    val id: String,
    val flow: Flow
) {
    companion object {
        fun String.fromBase64(): IdToken {
            // Without a dot, index 1 throws; a missing _id or flow key makes the JSON calls below
            // throw JSONException.
            val decodedString = Base64.decode(this.split('.')[1], Base64.URL_SAFE)
            val json = JSONObject(String(decodedString))
            val id = json.getString("_id")
            val flow = Flow.fromJson(json.getJSONObject("flow"))
            return IdToken(id, flow)
        }
    }
}

/*
 * isResult turns true only when a successful body reaches parseResponseJson; error bodies leave it
 * false.
 */
package com.obtafen.mati_sdk.server.response

import org.json.JSONObject

class UploadResponse : DefaultResponse() {
    var isResult = false
        private set

    val errorCode = ""

    override fun parseResponseJson(pJSONObject: JSONObject) {
        isResult = true
    }
}

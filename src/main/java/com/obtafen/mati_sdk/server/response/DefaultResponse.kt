/*
 * Base response that routes the JSON body by isSuccess: success bodies go to parseResponseJson,
 * which subclasses override, and any other body fills errorMessage.
 */
package com.obtafen.mati_sdk.server.response

import com.obtafen.mati_sdk.server.Response

import org.json.JSONException
import org.json.JSONObject

open class DefaultResponse : Response() {
    var errorMessage: String? = null
        private set

    override fun setResponseJson(pJSONObject: JSONObject) {
        if (isSuccess) {
            parseResponseJson(pJSONObject)
        } else {
            parseErrorJson(pJSONObject)
        }
    }

    private fun parseErrorJson(pJSONObject: JSONObject) {
        try {
            // Without a "message" field, errorMessage stays null.
            if (pJSONObject.has("message")) {
                errorMessage = pJSONObject.getString("message")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    protected open fun parseResponseJson(pJSONObject: JSONObject) {}

    /**
     * Only response code 408 or -2 counts as a connection error.
     */
    val isInternetConnectionError: Boolean
        get() = responseCode == 408 || responseCode == -2
}

/*
 * Describes a failed upload as an object nested under uploadState. It holds the error code and
 * retry count, and the error message only when it is non-null.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class Failed(
    val errorCode: String,
    val errorMessage: String?,
    val retryCount: Int
) : UploadState() {
    override fun putToJson(target: JSONObject) {
        val json = JSONObject()
        json.put("name", "failed")
        json.put("errorCode", errorCode)
        errorMessage?.let {
            json.put("errorMessage", it)
        }
        json.put("retryCount", retryCount)
        target.put("uploadState", json)
    }
}

/*
 * Writes a mediaObtained upload state as a nested object, storing the media source by its string
 * id.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class MediaObtained(val source: MediaSource) : UploadState() {
    override fun putToJson(target: JSONObject) {
        val json = JSONObject()
        json.put("name", "mediaObtained")
        json.put("source", source.id)
        target.put("uploadState", json)
    }
}

/*
 * Records the uploaded upload state as a plain string under uploadState.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class Uploaded : UploadState(){
    override fun putToJson(target: JSONObject) {
        target.put("uploadState", "uploaded")
    }
}

/*
 * Records the processed upload state as a plain string under uploadState.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class Processed : UploadState() {
        override fun putToJson(target: JSONObject) {
            target.put("uploadState", "processed")
        }
}

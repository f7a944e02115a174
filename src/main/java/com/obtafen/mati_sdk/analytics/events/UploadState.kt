/*
 * Base for upload states, each of which writes its own uploadState key.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

abstract class UploadState {
        abstract fun putToJson(target: JSONObject)
}

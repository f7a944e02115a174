package com.obtafen.mati_sdk.analytics.events

import com.obtafen.mati_sdk.ui.BiometryType
import org.json.JSONObject

class BiometryUploadEvent(private val uploadState: UploadState, private val mediaType: BiometryType): AnalyticEvent("biometryUpload") {

    override fun getDescriptionJson(): JSONObject {
        val json = JSONObject()
        json.put("biometryType", mediaType.id)
        // The upload state writes its own "uploadState" key into this same flat object.
        uploadState.putToJson(json)
        return json
    }

}

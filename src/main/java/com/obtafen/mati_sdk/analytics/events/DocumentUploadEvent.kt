package com.obtafen.mati_sdk.analytics.events

import com.obtafen.mati_sdk.models.DocPage
import com.obtafen.mati_sdk.models.ProofOfResidency
import org.json.JSONObject

class DocumentUploadEvent(val docPage: DocPage<*>, val uploadState: UploadState, val group: Int): AnalyticEvent("documentUpload"){

    override fun getDescriptionJson(): JSONObject {
        val document = docPage.document
        val json = JSONObject()
        json.put("documentType", document.type.analyticsId)
        (docPage.document as? ProofOfResidency)?.porType?.let { json.put("documentSubtype", it.id) }
        uploadState.putToJson(json)
        json.put("country", document.country)
        // The region key is left out entirely when region is null.
        document.region?.let { json.put("region", it) }
        // Any page that is not the front side is reported as "back".
        json.put("pageId", if(docPage.isFrontSide()) "front" else "back")
        json.put("group", group)
        return json
    }
}

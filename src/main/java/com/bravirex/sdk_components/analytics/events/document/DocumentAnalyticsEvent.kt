/*
 * Builds the analytics payload for a document upload: DocumentAnalyticsMapper turns a page into
 * document fields, which DocumentAnalyticsEvent copies into its "documentUpload" payload before
 * the upload state and the optional group.
 */
package com.bravirex.sdk_components.analytics.events.document

import com.bravirex.sdk_components.analytics.events.AnalyticsEvent
import com.bravirex.sdk_components.analytics.events.uploadState.JsonEventPayload
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class DocumentAnalyticsEvent(val uploadState: JsonEventPayload, val group: Int? = null, val documentInfo: JsonObject? = null): AnalyticsEvent<JsonObject>("documentUpload", JsonObject.serializer()){

    override fun createPayload(): JsonObject = buildJsonObject {
        // The document fields go in first, so a key of the same name put after them (uploadState,
        // group) replaces theirs.
        documentInfo?.forEach { (key, value) -> put(key, value) }
        put("uploadState", uploadState.toJsonElement())
        // The group key is left out entirely when group is null.
        group?.let { put("group", it) }
    }
}

/**
 * The document fields of a page for [DocumentAnalyticsEvent].
 */
object DocumentAnalyticsMapper {

    fun map(docPage: DocPage<*>): JsonObject = buildJsonObject {
        val document = docPage.document
        put("documentType", document.id)
        (docPage.document as? ProofOfResidency)?.porType?.let { put("documentSubtype", it.id) }
        // A document without a country still gets the key, with a JSON null value.
        put("country", document.country?.code)
        // Any page that is not the front is reported as "back".
        put("pageId", if(docPage.isFront()) "front" else "back")
    }
}

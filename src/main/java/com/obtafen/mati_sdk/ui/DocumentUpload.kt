/*
 * A verification step listing acceptable document types and a group number. fromJson reads the ids
 * under "acceptedDocuments" and the "group" value, and toJson writes those same keys back, so the
 * two round-trip except for unknown ids. putToJson instead nests a named step under
 * "verificationStep" for the caller's object.
 */
package com.obtafen.mati_sdk.ui

import com.obtafen.mati_sdk.models.DocumentType

import org.json.JSONArray
import org.json.JSONObject

data class DocumentUpload(
    val acceptableDocuments: List<DocumentType>,
    val group: Int
) : VerificationStep() {

    companion object {
        fun fromJson(json: JSONObject): VerificationStep {
            val arrayDocumentTypes = json.getJSONArray("acceptedDocuments")

            val acceptableDocuments = ArrayList<DocumentType>().apply {
                for (i in 0 until arrayDocumentTypes.length()) {
                    val id = arrayDocumentTypes.get(i).toString()
                    // Ids that fromId does not recognise are skipped, so an array of two ids with
                    // one unknown gives a one-element list.
                    DocumentType.fromId(id)?.let { add(it) }
                }
            }

            val group = json.getInt("group")
            return DocumentUpload(
                acceptableDocuments = acceptableDocuments.toList(),
                group = group
            )
        }
    }

    override fun toJson(): String {
        val obj = JSONObject()
        obj.put("acceptedDocuments", JSONArray(acceptableDocuments.map { it.id }))
        obj.put("group", group)

        return obj.toString()
    }

    override fun putToJson(target: JSONObject) {
        val obj = JSONObject()

        obj.put("name", "documentUpload")
        // Uses analyticsId and a different key, so fromJson cannot read this output back.
        obj.put("acceptedDocumentTypes", JSONArray(acceptableDocuments.map { it.analyticsId }))
        obj.put("group", group)

        target.put("verificationStep", obj)
    }

}

/*
 * Base type for verification steps that write themselves into a JSON object or a string; fromJson
 * parses text and picks a subtype by which key the object contains.
 */
package com.obtafen.mati_sdk.ui

import org.json.JSONObject

abstract class VerificationStep {

    abstract fun putToJson(target: JSONObject)

    abstract fun toJson() : String

    companion object {
        fun fromJson(json: String): VerificationStep? {
            val jsonObject = JSONObject(json)
            // acceptedDocuments is checked first, so it wins when both keys are present; an object
            // with neither key yields null.
            return if (jsonObject.has("acceptedDocuments")) {
                DocumentUpload.fromJson(jsonObject)
            } else if (jsonObject.has("biometryType")) {
                BiometryUpload.fromJson(jsonObject)
            }
            else {
                null
            }
        }
    }
}

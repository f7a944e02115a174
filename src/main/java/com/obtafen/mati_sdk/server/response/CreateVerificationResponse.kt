/*
 * Parses a successful verification-creation body into the verification id, its identity id and any
 * voice-video text. The first failure ends parsing and is printed, so later fields stay unset, and
 * reading an unset id or identityId then throws.
 */
package com.obtafen.mati_sdk.server.response

import org.json.JSONArray
import org.json.JSONObject

class CreateVerificationResponse : DefaultResponse() {
    lateinit var id: String
        private set
    lateinit var identityId: String
        private set
    var voiceDataText: String? = null
        private set

    override fun parseResponseJson(pJSONObject: JSONObject) {
        try {
            id = pJSONObject.getString("id")
            identityId = pJSONObject.getString("identity")

            val inputs: JSONArray = pJSONObject.getJSONArray("inputs")
            val inputsLength: Int = inputs.length()
            for (i in 0 until inputsLength) {
                val input: JSONObject = inputs.getJSONObject(i)
                // Each matching input overwrites voiceDataText, so the last one wins; a non-object
                // data or non-string text makes a cast throw and ends parsing.
                if (input["id"].toString() == "voice-video") {
                    // The text to read aloud comes with the voice-video input
                    voiceDataText = (input["data"] as JSONObject)["text"] as String?
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

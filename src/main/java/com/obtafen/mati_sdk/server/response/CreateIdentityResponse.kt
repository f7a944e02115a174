/*
 * Takes the identity id from the "_id" field of a success body; a missing field only prints the
 * error, leaving id null.
 */
package com.obtafen.mati_sdk.server.response

import org.json.JSONObject

class CreateIdentityResponse : DefaultResponse() {
    var id: String? = null
        private set

    override fun parseResponseJson(pJSONObject: JSONObject) {
        try {
            id = pJSONObject.getString("_id")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Records a failed verification as an object nested under verificationState that carries the error
 * message.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class VerificationFailed(val errorMessage: String): VerificationState() {
    override fun putToJson(target: JSONObject) {
        val json = JSONObject()
        json.put("name", "failed")
        json.put("errorMessage", errorMessage)
        target.put("verificationState", json)
    }
}

/*
 * Records a passed verification as a plain string under verificationState.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

class VerificationPassed : VerificationState() {
    override fun putToJson(target: JSONObject) {
        target.put("verificationState", "passed")
    }
}

/*
 * An email verification step whose putToJson stores only the step name as a plain string, leaving
 * optional, attemptLimit and coolDown out.
 */
package com.obtafen.mati_sdk.ui

import org.json.JSONObject

data class EmailVerification(
    val optional: Boolean,
    val attemptLimit: Int,
    val coolDown: Int,
) : VerificationStep() {

    companion object {
        const val KEY_OPTIONAL = "optional"

    }

    override fun toJson(): String = ""

    override fun putToJson(target: JSONObject) {
        target.put("verificationStep", "emailVerification")
    }
}

/*
 * Phone verification step holding an SMS input count and a millisecond timeout; its JSON output
 * carries only the step name.
 */
package com.obtafen.mati_sdk.ui

import org.json.JSONObject

data class SmsUpload(val smsInputCount: Int, val timeoutMs: Int) : VerificationStep() {
    override fun putToJson(target: JSONObject) {
        target.put("verificationStep", "phoneVerification")
    }

    override fun toJson(): String {
        return ""
    }

    companion object {
        fun fromJson(): SmsUpload {
            // Takes no input, so every call yields three SMS inputs and a 60000 ms timeout.
            return SmsUpload(3, 60000)
        }
    }
}

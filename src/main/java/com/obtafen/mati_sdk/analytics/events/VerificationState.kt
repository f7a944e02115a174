/*
 * Base for verification states, each of which writes its verificationState key.
 */
package com.obtafen.mati_sdk.analytics.events

import org.json.JSONObject

abstract class VerificationState {
    abstract fun putToJson(target: JSONObject)
}

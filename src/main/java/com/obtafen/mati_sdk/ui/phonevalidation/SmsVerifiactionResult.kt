/*
 * Parses an SMS verification response: data.inputId is required, error.code optional and null when
 * absent.
 */
package com.obtafen.mati_sdk.ui.phonevalidation

import org.json.JSONObject

class SmsVerifiactionResult(
    val inputId: String,
    val error: String?
) {

    constructor(data: JSONObject) : this(
        inputId = data.getJSONObject("data").getString("inputId"),
        error = data.optJSONObject("error")?.optString("code")
    )
}

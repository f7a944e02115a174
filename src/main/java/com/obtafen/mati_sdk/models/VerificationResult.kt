/*
 * Parses a result payload into inputId and group from its data object, with group defaulting to 0,
 * plus an error code and text that stay null when there is no error object.
 */
package com.obtafen.mati_sdk.models

import org.json.JSONObject

internal data class VerificationResult(
    val inputId: String,
    val groupIdx: Int = 0,
    val errorCode: String? = null,
    val text: String? = null
) {

    constructor(data: JSONObject) : this(
        data.getJSONObject("data").getString("inputId"),
        data.getJSONObject("data").optInt("group", 0),
        data.optJSONObject("error")?.optString("code"),
        data.optJSONObject("error")?.optJSONObject("details")?.optString("text")
    )
}

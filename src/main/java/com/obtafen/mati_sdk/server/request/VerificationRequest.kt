/*
 * Provides a base for JSON POSTs that submit one input's data to a verification. The path and body
 * match DataUploadRequest, but the reply is parsed only as a DefaultResponse.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.server.Request
import com.obtafen.mati_sdk.server.response.DefaultResponse

import org.json.JSONObject

abstract class VerificationRequest(
    pAccessToken: String,
    verificationId: String,
    inputId: String,
    data: JSONObject
) : Request<DefaultResponse>(DefaultResponse::class.java) {

    init {
        method = Method.POST
        contentType = ContentType.APPLICATION_JSON
        setEndpoint("verifications/$verificationId/inputs/$inputId")
        putInHeaders("Authorization", "Bearer $pAccessToken")
        // As in DataUploadRequest, the input id is repeated in the body as inputType.
        put("inputType", inputId)
        put("data", data)
    }
}

/*
 * Provides a base for JSON POSTs that submit one input's data to a verification, parsed as an
 * UploadResponse; subclasses only build the data object.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.server.Request
import com.obtafen.mati_sdk.server.response.UploadResponse

import org.json.JSONObject

abstract class DataUploadRequest(
        pAccessToken: String,
        verificationId: String,
        inputId: String,
        data: JSONObject
) : Request<UploadResponse>(UploadResponse::class.java) {

    init {
        method = Method.POST
        contentType = ContentType.APPLICATION_JSON
        // For example, verificationId "v1" and inputId "phone-number-with-confirmation-code" give
        // the endpoint "verifications/v1/inputs/phone-number-with-confirmation-code".
        setEndpoint("verifications/$verificationId/inputs/$inputId")
        putInHeaders("Authorization", "Bearer $pAccessToken")
        // The input id appears both in the path and as inputType in the body.
        put("inputType", inputId)
        put("data", data)
    }
}

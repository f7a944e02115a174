/*
 * Builds an authenticated JSON POST to the verifications endpoint that parses into a
 * CreateVerificationResponse, sending the bearer token as a header and an optional flow id and
 * metadata in the body.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.Metadata
import com.obtafen.mati_sdk.server.Request
import com.obtafen.mati_sdk.server.response.CreateVerificationResponse

class CreateVerificationRequest(
        pAccessToken: String,
        pFlowId: String?,
        pMetadata: Metadata?
) : Request<CreateVerificationResponse>(CreateVerificationResponse::class.java) {

    init {
        method = Method.POST
        setEndpoint("verifications")
        contentType = ContentType.APPLICATION_JSON
        putInHeaders("Authorization", "Bearer $pAccessToken")
        pFlowId?.also {
            put("flowId", it)
        }
        // Unlike CreateIdentityRequest, no metadata key is sent at all when pMetadata is null.
        pMetadata?.run {
            put("metadata", dataJson)
        }
    }
}

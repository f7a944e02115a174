/*
 * Builds an authenticated JSON POST to the identities endpoint that parses into a
 * CreateIdentityResponse, with the bearer token in the headers and the optional flow id and
 * metadata in the body.
 */
package com.obtafen.mati_sdk.server.request

import com.obtafen.mati_sdk.Metadata
import com.obtafen.mati_sdk.server.Request
import com.obtafen.mati_sdk.server.response.CreateIdentityResponse

class CreateIdentityRequest(
    pAccessToken: String,
    pFlowId: String?,
    pMetadata: Metadata?
) : Request<CreateIdentityResponse>(CreateIdentityResponse::class.java) {

    init {
        method = Method.POST
        setEndpoint("identities")
        contentType = ContentType.APPLICATION_JSON
        putInHeaders("Authorization", "Bearer $pAccessToken")
        pFlowId?.also {
            put("flowId", it)
        }
        // The metadata key is passed even when pMetadata is null, whereas flowId is skipped
        // entirely when null.
        put("metadata", pMetadata?.dataJson)
    }

}

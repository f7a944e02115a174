/*
 * Wraps the two requests that open a session, each sent through RequestManager.baseRequest and
 * suspending until it returns. One creates an authorization token from a client id and flow id,
 * and the other creates a verification from an access token, flow id and metadata.
 */
package com.obtafen.mati_sdk.network

import com.obtafen.mati_sdk.Metadata
import com.obtafen.mati_sdk.server.RequestManager
import com.obtafen.mati_sdk.server.request.CreateVerificationRequest
import com.obtafen.mati_sdk.server.request.NewAuthorizationTokenRequest
import com.obtafen.mati_sdk.server.response.CreateVerificationResponse

class InitializationRepository(
    private val requestManager: RequestManager
) {
    suspend fun createAuthToken(clientId: String, flowId: String): NewAuthorizationTokenRequest.Response = requestManager.baseRequest(
        NewAuthorizationTokenRequest(clientId, flowId)
    )

    suspend fun createVerification(accessToken: String, flowId: String, metadata: Metadata): CreateVerificationResponse = requestManager.baseRequest(
        CreateVerificationRequest(
            accessToken,
            flowId,
            metadata
        )
    )
}

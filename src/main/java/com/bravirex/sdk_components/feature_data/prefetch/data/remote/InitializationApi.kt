/*
 * Performs the two requests that open a session, and wraps each in an ApiResult through the shared
 * request helper. getAccessToken must come first, because createVerification sends the token it
 * returns as a Bearer header. Both requests use paths relative to the client's base.
 */
package com.bravirex.sdk_components.feature_data.prefetch.data.remote

import android.util.Base64
import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.metamap_sdk.metadata.Metadata
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.CreateVerificationResponse
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.NewAuthorizationTokenResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.parameters
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The start's two calls: a token for the host's client id, then a new verification of the flow.
 */
internal class InitializationApi(
    private val client: HttpClient,
    private val json: Json
) {

    /** The client id is the Basic user with an empty password, and the application key. */
    suspend fun getAccessToken(clientId: String, flowId: String?): ApiResult<NewAuthorizationTokenResponse> =
        request {
            // submitForm sends these as a form-encoded POST to oauth/token. flow_id is added only
            // when a flow id is given.
            client.submitForm("oauth/token", parameters {
                append("grant_type", "application_key")
                append("application_key", clientId)
                append("scope", "openid verification_flow")
                flowId?.let { append("flow_id", it) }
            }) {
                // For example, client id abc is encoded as the string "abc:"; NO_WRAP keeps the
                // Base64 output on one line for the header.
                val credentials = Base64.encodeToString("$clientId:".toByteArray(), Base64.NO_WRAP)
                header(HttpHeaders.Authorization, "Basic $credentials")
            }.body()
        }

    /** Values left null stay out of the body; the host's metadata goes as its own JSON. */
    suspend fun createVerification(
        accessToken: String,
        flowId: String?,
        metadata: Metadata?,
        configurationId: String?,
        encryptionConfigurationId: String?
    ): ApiResult<CreateVerificationResponse> = request {
        // Authorized by the access token from getAccessToken.
        client.post("verifications") {
            header(HttpHeaders.Authorization, "Bearer $accessToken")
            contentType(ContentType.Application.Json)
            // buildJsonObject leaves absent values out instead of sending null. The metadata
            // string is parsed so it nests as a JSON value. Malformed metadata throws inside
            // request, and the helper turns that into UnknownFailure.
            setBody(buildJsonObject {
                flowId?.let { put("flowId", it) }
                metadata?.dataJson?.let { put("metadata", json.parseToJsonElement(it)) }
                configurationId?.let { put("configurationId", it) }
                encryptionConfigurationId?.let { put("encryptionConfigurationId", it) }
            })
        }.body()
    }

    /**
     * Runs the call and turns every throwable except cancellation into a Failure. A
     * ResponseException keeps its message and has its status mapped through ErrorKind.fromCode;
     * for example, a 401 goes through fromCode(401).
     */
    private suspend fun <T> request(call: suspend () -> T): ApiResult<T> =
        try {
            ApiResult.Success(call())
        } catch (throwable: Throwable) {
            // CancellationException is rethrown so coroutine cancellation still reaches the caller
            // instead of becoming a Failure.
            when (throwable) {
                is ResponseException -> ApiResult.Failure(ErrorKind.fromCode(throwable.response.status.value), throwable.message)
                is UnknownHostException -> ApiResult.Failure(ErrorKind.NoConnectionFailure)
                is HttpRequestTimeoutException -> ApiResult.Failure(ErrorKind.NetworkTimeoutFailure)
                is ConnectTimeoutException -> ApiResult.Failure(ErrorKind.ConnectTimeoutFailure)
                is SocketTimeoutException -> ApiResult.Failure(ErrorKind.SocketTimeoutFailure)
                is CancellationException -> throw throwable
                else -> ApiResult.Failure(ErrorKind.UnknownFailure)
            }
        }
}

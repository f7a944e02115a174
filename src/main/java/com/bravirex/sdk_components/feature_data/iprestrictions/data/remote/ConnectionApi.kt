/*
 * Posts an empty JSON request that records connection data for a verification and converts the
 * outcome into an ApiResult. Success carries no payload, and failures are sorted into ErrorKind
 * values instead of being thrown. Only coroutine cancellation escapes the method.
 */
package com.bravirex.sdk_components.feature_data.iprestrictions.data.remote

import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

internal class ConnectionApi(private val client: HttpClient) {
    suspend fun connect(verificationId: String): ApiResult<Unit> {
        return try {
            // The path has no host, so the client's own configuration must supply the base
            // address. For example, ID "42" gives "verifications/42/inputs/" followed by the
            // CONNECTION_DATA value.
            val link =
                "verifications/$verificationId/inputs/${VerificationType.CONNECTION_DATA.value}"
            client.request {
                method = HttpMethod.Post
                url.takeFrom(link)
                // Only a content type header is sent; the request has no body.
                contentType(ContentType.Application.Json)
            }.body<Unit>()
            ApiResult.Success(Unit)
        } catch (cause: Throwable) {
            // HTTP errors keep their status code through ErrorKind.fromCode; each network failure
            // gets its own kind, cancellation is rethrown, and any other throwable becomes UnknownFailure.
            when (cause) {
                is ResponseException -> ApiResult.Failure(
                    errorKind = ErrorKind.fromCode(cause.response.status.value),
                    errorMessage = cause.message
                )

                is UnknownHostException -> ApiResult.Failure(ErrorKind.NoConnectionFailure)
                is HttpRequestTimeoutException -> ApiResult.Failure(ErrorKind.NetworkTimeoutFailure)
                is ConnectTimeoutException -> ApiResult.Failure(ErrorKind.ConnectTimeoutFailure)
                is SocketTimeoutException -> ApiResult.Failure(ErrorKind.SocketTimeoutFailure)
                is CancellationException -> throw cause
                else -> ApiResult.Failure(ErrorKind.UnknownFailure)
            }
        }
    }
}

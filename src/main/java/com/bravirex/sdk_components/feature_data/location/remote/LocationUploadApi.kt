/*
 * Posts location data as JSON to the geolocation input of a verification through Ktor and turns
 * the outcome into an ApiResult. Callers get a value to branch on rather than network exceptions;
 * the raw response text is the success payload.
 */
package com.bravirex.sdk_components.feature_data.location.remote

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.feature_data.location.domain.model.LocationIntelligenceRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

internal class LocationUploadApi(
    private val client : HttpClient
) {
    /**
     * Only cancellation is rethrown to the caller: any other Throwable comes back as
     * ApiResult.Error. A ResponseException keeps its message and maps its status to an ErrorKind.
     * The listed network failures map to fixed kinds without a message, and anything else becomes
     * Generic.
     */
    suspend fun uploadLocationApi(verificationId: String,body: LocationIntelligenceRequestBody?) = runCatching {
            // body<String>() reads the whole response as text, and that text becomes the value
            // inside ApiResult.Success.
            client.request {
                method = HttpMethod.Post
                // With verificationId "abc" the request path becomes
                // "verifications/abc/inputs/geolocation-data".
                url("verifications/$verificationId/inputs/$GEOLOCATION_DATA_INPUT")
                contentType(ContentType.Application.Json)
                // setBody with a data class relies on the client's content negotiation to
                // serialize it as the JSON type set just above.
                setBody(body)
            }.body<String>()
        }.mapCatching { ApiResult.Success(it) }
        .getOrElse { error ->
            when (error) {
                is ResponseException -> ApiResult.Error(ErrorKind.fromStatusCode(error.response.status.value), error.message)
                is UnknownHostException -> ApiResult.Error(ErrorKind.NoConnection)
                is HttpRequestTimeoutException -> ApiResult.Error(ErrorKind.RequestTimeout)
                is ConnectTimeoutException -> ApiResult.Error(ErrorKind.ConnectTimeout)
                is SocketTimeoutException -> ApiResult.Error(ErrorKind.SocketTimeout)
                is CancellationException -> throw error
                else -> ApiResult.Error(ErrorKind.Generic)
            }
        }
    private companion object{
        /**
         * Final path segment that selects the location input of a verification.
         */
        const val GEOLOCATION_DATA_INPUT = "geolocation-data"
    }
}

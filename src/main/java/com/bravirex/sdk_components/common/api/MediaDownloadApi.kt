/*
 * Downloads a media file through Ktor as raw bytes and turns the outcome into an ApiResult, so
 * callers get either the bytes or an ErrorKind instead of an exception. A relative location is
 * pointed at the media host that the UrlResolver gives, and cancellation is thrown again rather
 * than reported as a failure.
 */
package com.bravirex.sdk_components.common.api

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.get
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

internal class MediaDownloadApi(
    private val client: HttpClient,
    private val urlManager: UrlResolver
) {
    /**
     * Downloads the file at location whole. A location without a host of its own is read from the
     * media host.
     */
    suspend fun download(location: String): ApiResult<ByteArray> = runCatching {
        // runCatching also catches CancellationException, so the failure branch throws that one
        // again; that way cancelling the caller's coroutine still stops the download.
        client.get(location) {
            url {
                // A location whose host is empty or localhost, as a bare path can leave it, is
                // sent to uploadUrl instead; any other host is used as given.
                if (host.isEmpty() || host == "localhost") host = urlManager.resolve().uploadUrl
            }
        }.body<ByteArray>()
    }.fold(
        onSuccess = { ApiResult.Success(it) },
        onFailure = { throwable ->
            when (throwable) {
                is ResponseException ->
                    ApiResult.Failure(ErrorKind.fromCode(throwable.response.status.value), throwable.message)
                is UnknownHostException -> ApiResult.Failure(ErrorKind.NoConnectionFailure)
                is HttpRequestTimeoutException -> ApiResult.Failure(ErrorKind.NetworkTimeoutFailure)
                is ConnectTimeoutException -> ApiResult.Failure(ErrorKind.ConnectTimeoutFailure)
                is SocketTimeoutException -> ApiResult.Failure(ErrorKind.SocketTimeoutFailure)
                is CancellationException -> throw throwable
                else -> ApiResult.Failure(ErrorKind.UnknownFailure)
            }
        }
    )
}

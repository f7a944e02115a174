package com.bravirex.sdk_components.common.api

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.models.api.request.OmitRequestBody
import com.bravirex.sdk_components.common.models.api.request.SkipDocRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * All three calls send a PUT to the same skip endpoint and differ only in the JSON body they
 * attach.
 */
internal class SkipApi(
    private val client: HttpClient
) {
    /**
     * This is the same body as skipDoc, plus overriddenFields.
     */
    suspend fun omitDoc(
        verificationId: String,
        inputId: String,
        documentType: String,
        countryCode: Int,
        overriddenFields: String
    ) = skipInternal(verificationId, inputId) {
        setBody(
            OmitRequestBody(
                documentType = documentType,
                countryCode = countryCode,
                overriddenFields = overriddenFields
            )
        )
    }

    /**
     * No block is passed, so this request has no body but still declares a JSON content type.
     */
    suspend fun skip(
        verificationId: String,
        inputId: String
    ) = skipInternal(verificationId, inputId)

    suspend fun skipDoc(
        verificationId: String,
        inputId: String,
        documentType: String,
        countryCode: Int
    ) = skipInternal(verificationId, inputId) {
        setBody(
            SkipDocRequestBody(
                documentType = documentType,
                countryCode = countryCode
            )
        )
    }

    private suspend fun skipInternal(
        verificationId: String,
        inputId: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): ApiResult<Unit> =
        kotlin.runCatching {
            client.put {
                url("verifications/$verificationId/inputs/$inputId/skip")
                contentType(ContentType.Application.Json)
                // The block runs after the URL and content type are set, so it can add the body
                // and can also override either of them.
                block()
            }.body<Unit>()
        }.fold(
            onSuccess = { ApiResult.Success(it) },
            onFailure = { throwable ->
                when (throwable) {
                    is ResponseException -> {
                        // The HTTP status code picks the ErrorKind, and the exception message is
                        // kept; the other branches carry no message.
                        ApiResult.Failure(ErrorKind.fromCode(throwable.response.status.value), throwable.message)
                    }
                    is UnknownHostException -> {
                        ApiResult.Failure(ErrorKind.NoConnectionFailure)
                    }
                    is HttpRequestTimeoutException -> {
                        ApiResult.Failure(ErrorKind.NetworkTimeoutFailure)
                    }
                    is ConnectTimeoutException ->
                        ApiResult.Failure(ErrorKind.ConnectTimeoutFailure)
                    is SocketTimeoutException ->
                        ApiResult.Failure(ErrorKind.SocketTimeoutFailure)
                    is CancellationException -> throw throwable
                    else -> ApiResult.Failure(ErrorKind.UnknownFailure)
                }
            }
        )
}

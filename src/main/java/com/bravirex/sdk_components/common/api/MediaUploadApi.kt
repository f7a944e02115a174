package com.bravirex.sdk_components.common.api

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.core.utils.FileUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

internal open class MediaUploadApi(
    private val client: HttpClient,
    private val urlManager: UrlResolver
) {
    /**
     * With page left null, only verificationId, inputId and the file are sent, without document
     * fields or pageId.
     */
    open suspend fun uploadMedia(
        verificationId: String,
        type: MediaType,
        path: String,
        page: DocPage<*>? = null
    ): ApiResult<Unit> {
        // The form is built before runCatching, so a failure while reading the file reaches the
        // caller as an exception rather than as an ApiResult.Failure.
        val formData = formData {
            append("verificationId", verificationId)
            append("inputId", type.path)

            if (page != null) {
                val document = page.document()
                append("documentType", document.id)
                // Absent optional values are left out of the form rather than sent as empty parts.
                document.country?.code?.let { append("country", it) }
                document.number?.let { append("region", it) }
                document.issuer?.let { append("overriddenFields", it) }

                // Metadata entries are appended under their own keys, so a key matching a fixed
                // field adds a second part with that name.
                document.metadata?.forEach { entry ->
                    append(entry.key, entry.value)
                }
                append("pageId", if (page.isFront()) "front" else "back")
            }

            val file = File(path)
            // readBytes loads the whole file into memory before the request starts.
            append(type.category, file.readBytes(), Headers.build {
                // The content type header is only sent when the mime type is known
                FileUtils.getMimeType(path)?.let { append(HttpHeaders.ContentType, it) }
                append(HttpHeaders.ContentDisposition, "filename=${file.name}")
            })
        }

        return runCatching {
            client.post("file") {
                setBody(MultiPartFormDataContent(formData))
                url {
                    host = urlManager.resolve().baseUrl
                }
            }.body<Unit>()
        }.fold(
            onSuccess = { ApiResult.Success(it) },
            onFailure = { throwable ->
                when (throwable) {
                    is ResponseException -> {
                        // The HTTP status code picks the ErrorKind, and the exception message is
                        // kept alongside it.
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

}

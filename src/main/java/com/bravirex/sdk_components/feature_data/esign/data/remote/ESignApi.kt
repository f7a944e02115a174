/*
 * Sends a signer's name, per-document read times and signing time as one JSON body to a
 * verification's e-sign input endpoint, then reduces the outcome to an ApiResult. A normal return
 * counts as Success. Thrown errors become Failure values with an ErrorKind, except
 * CancellationException, which is rethrown so that coroutine cancellation still propagates.
 */
package com.bravirex.sdk_components.feature_data.esign.data.remote

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignData
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignReadDetails
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignUploadRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

class ESignApi(private val client: HttpClient) {

    suspend fun submitESign(
        verificationId: String,
        signedName: String?,
        signData: Map<String, String>,
        dateTime: String?
    ): ApiResult<Unit> {
        // The path is relative, and verificationId and the e-sign path segment are put into it as
        // they are.
        val url = "verifications/$verificationId/inputs/${VerificationType.E_SIGN.getPath()}"
        return try {
            val response: HttpResponse = client.post(urlString = url) {
                contentType(ContentType.Application.Json)
                // Each map entry becomes one ESignReadDetails, with the key as documentId and the
                // value as readAt. For example, mapOf("d1" to "t1") gives one entry {documentId
                // "d1", readAt "t1"}. An empty map sends an empty readDetails list.
                setBody(
                    ESignUploadRequestBody(
                        data = ESignData(
                            fullName = signedName,
                            readDetails = signData.map { ESignReadDetails(it.key, it.value) },
                            signedAt = dateTime,
                        )
                    )
                )
            }
            // Reading the body as Unit ignores any content. Non-2xx statuses reach the
            // ResponseException branch only if the client is set to throw on them.
            val text = response.body<Unit>()
            ApiResult.Success(text)
        } catch (throwable: Throwable) {
            // Any Throwable except cancellation is mapped here; types not listed become UnknownFailure.
            when (throwable) {
                is ResponseException -> ApiResult.Failure(
                    ErrorKind.fromStatusCode(throwable.response.status.value),
                    throwable.message
                )
                is UnknownHostException -> ApiResult.Failure(ErrorKind.NoConnectionFailure)
                is HttpRequestTimeoutException -> ApiResult.Failure(ErrorKind.NetworkTimeoutFailure)
                is ConnectTimeoutException -> ApiResult.Failure(ErrorKind.ConnectTimeoutFailure)
                is SocketTimeoutException -> ApiResult.Failure(ErrorKind.SocketTimeoutFailure)
                is CancellationException -> throw throwable
                else -> ApiResult.Failure(ErrorKind.UnknownFailure)
            }
        }
    }
}

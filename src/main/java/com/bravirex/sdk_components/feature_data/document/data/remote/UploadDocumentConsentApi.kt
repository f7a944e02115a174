/*
 * Records the user's acceptance of an additional consent by posting it as an input of the
 * verification. The outcome is turned into an ApiResult through runCatching and fold. A
 * ResponseException becomes a Failure whose ErrorKind comes from its status code and which keeps
 * its message; for example, a 404 goes through ErrorKind.fromCode(404). Network and timeout
 * exceptions map to their own kinds, and anything else maps to UnknownFailure. Cancellation is
 * rethrown so the calling coroutine still stops.
 */
package com.bravirex.sdk_components.feature_data.document.data.remote

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.models.clean.prefetch.ConsentData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.document.data.remote.model.ConsentUploadData
import com.bravirex.sdk_components.feature_data.document.data.remote.model.ConsentUploadRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

internal class UploadDocumentConsentApi(
    private val client: HttpClient
) {
    /**
     * Posts the accepted consent to the verification's ADDITIONAL_CONSENT input.
     */
    suspend fun upload(
        verificationId: String,
        consentData: ConsentData,
        signedAt: String
    ): ApiResult<Unit> = runCatching {
        // The input id is taken from VerificationType.ADDITIONAL_CONSENT, so the path ends in
        // inputs/ followed by that type's id.
        client.post("verifications/$verificationId/inputs/${VerificationType.ADDITIONAL_CONSENT.id}") {
            // Declares JSON so the serializable body is encoded as a JSON object.
            contentType(ContentType.Application.Json)
            // Encodes as a data object holding consentId and signedAt; signedAt is sent exactly as
            // the caller gives it.
            setBody(ConsentUploadRequestBody(ConsentUploadData(consentData.id, signedAt)))
        }.body<Unit>()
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

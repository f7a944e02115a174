/*
 * Sends email-verification inputs to one verification's input endpoint and reports the outcome as
 * an ApiResult instead of throwing. Both suspend functions build the same relative path from the
 * verification id and the email verification type id. Each posts a JSON body holding the email and
 * the app's current language code, and verifyEmail adds the one-time code. Errors are mapped by
 * exception type to ErrorKind values by identical blocks in the two functions, so a change to one
 * mapping has to be copied to the other.
 */
package com.bravirex.sdk_components.feature_data.email.data.remote

import app.locale.LocaleManager
import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.email.data.remote.model.EmailUploadData
import com.bravirex.sdk_components.feature_data.email.data.remote.model.EmailUploadRequestBody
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

/**
 * Holds no state besides the injected client, so each call builds and sends its own request.
 */
class EmailProcessApi(
    private val client: HttpClient
) {


    /**
     * Posts the email without an otp and returns Success(Unit) only if both the post and the body
     * read finish without throwing.
     */
    suspend fun submitEmail(
        verificationId: String,
        email: String
    ): ApiResult<Unit> {
        val inputType = VerificationType.EMAIL_VERIFICATION.id
        // For verificationId "abc" and a type id T, the path is "verifications/abc/inputs/T". It
        // has no host, so it resolves against whatever base the client supplies.
        val callUrl = "verifications/$verificationId/inputs/$inputType"
        // Any exception here, including from reading the body, becomes a Failure. Only
        // cancellation escapes to the caller.
        return try {
            // The inputType value is sent twice, once in the path and once in the body, and both
            // come from the same local value so they always match.
            client.post(urlString = callUrl) {
                // The language code is read when the request is built, so a language change
                // between submit and verify sends different codes.
                contentType(ContentType.Application.Json)
                setBody(
                    body = EmailUploadRequestBody(
                        stepData = EmailUploadData(
                            value = email,
                            language = LocaleManager.instance.getCurrentLanguage().code
                        ),
                        inputType = inputType
                    )
                )
            }.body<Unit>()
            // The response content read as Unit is discarded, so no server data reaches the caller
            // on success.
            ApiResult.Success(Unit)
        } catch (throwable: Throwable) {
            // The when takes the first matching branch, so an exception that is a subtype of an
            // earlier branch's type gets that earlier mapping. Only the ResponseException branch
            // keeps a message and derives its kind from the HTTP status code.
            val failure = when (throwable) {
                is ResponseException -> ApiResult.Failure(
                    errorKind = ErrorKind.fromStatusCode(
                        statusCode = throwable.response.status.value
                    ),
                    errorMessage = throwable.message
                )

                is UnknownHostException -> ApiResult.Failure(
                    errorKind = ErrorKind.NoConnectionFailure
                )

                is HttpRequestTimeoutException -> ApiResult.Failure(
                    errorKind = ErrorKind.NetworkTimeoutFailure
                )

                is ConnectTimeoutException -> ApiResult.Failure(
                    errorKind = ErrorKind.ConnectTimeoutFailure
                )

                is SocketTimeoutException -> ApiResult.Failure(
                    errorKind = ErrorKind.SocketTimeoutFailure
                )

                is CancellationException -> throw throwable

                else -> ApiResult.Failure(
                    errorKind = ErrorKind.UnknownFailure
                )
            }
            failure
        }

    }

    /**
     * Posts to the same path as submitEmail and builds the same body, with the otp field added.
     */
    suspend fun verifyEmail(
        verificationId: String,
        email: String,
        otp: String
    ): ApiResult<Unit> {
        val inputType = VerificationType.EMAIL_VERIFICATION.id
        val callUrl = "verifications/$verificationId/inputs/$inputType"
        return try {
            client.post(urlString = callUrl) {
                contentType(ContentType.Application.Json)
                setBody(
                    body = EmailUploadRequestBody(
                        stepData = EmailUploadData(
                            value = email,
                            language = LocaleManager.instance.getCurrentLanguage().code,
                            otp = otp
                        ),
                        inputType = inputType
                    )
                )
            }.body<Unit>()
            ApiResult.Success(Unit)
        } catch (throwable: Throwable) {
            // Same mapping as in submitEmail, kept in step with it by hand.
            val failure = when (throwable) {
                is ResponseException -> ApiResult.Failure(
                    errorKind = ErrorKind.fromStatusCode(
                        statusCode = throwable.response.status.value
                    ),
                    errorMessage = throwable.message
                )

                is UnknownHostException -> ApiResult.Failure(
                    errorKind = ErrorKind.NoConnectionFailure
                )

                is HttpRequestTimeoutException -> ApiResult.Failure(
                    errorKind = ErrorKind.NetworkTimeoutFailure
                )

                is ConnectTimeoutException -> ApiResult.Failure(
                    errorKind = ErrorKind.ConnectTimeoutFailure
                )

                is SocketTimeoutException -> ApiResult.Failure(
                    errorKind = ErrorKind.SocketTimeoutFailure
                )

                is CancellationException -> throw throwable

                else -> ApiResult.Failure(
                    errorKind = ErrorKind.UnknownFailure
                )
            }
            failure
        }

    }

}

/*
 * Posts a phone number for a verification to its phone input endpoint as JSON, either with an
 * entered code as otp or without one. Both methods build a PhoneUploadRequestBody from the phone,
 * the country's ISO2 and dialling codes and the current app language, and POST it to the same
 * path. Both fold every failure except cancellation into ApiResult.Error in the same way. The
 * response content is discarded, so success carries only Unit.
 */
package com.bravirex.sdk_components.feature_data.phonevalidation.data.remote

import app.locale.LocaleManager
import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.verification.VerificationType
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model.PhoneUploadData
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model.PhoneUploadRequestBody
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

internal class PhoneInputApi(private val client: HttpClient) {

    /**
     * code is placed in the otp field unchanged, so a null code gives a null otp in the body.
     */
    suspend fun processVerification(
        verificationId: String,
        phone: String,
        countryData: Country,
        code: String?
    ): ApiResult<Unit> {
        // The same id goes into both the URL and the body's inputType, so the path and payload
        // always name the same input.
        val inputType = VerificationType.PHONE_VERIFICATION.id

        // Any Throwable other than cancellation is returned as ApiResult.Error instead of being
        // thrown. A ResponseException keeps its message and an ErrorKind derived from its status.
        return runCatching {
            // With verificationId "v1" the path becomes "verifications/v1/inputs/" followed by the
            // PHONE_VERIFICATION id, and body<Unit>() ignores whatever content the server returns.
            client.request {
                method = HttpMethod.Post
                url("verifications/$verificationId/inputs/$inputType")
                contentType(ContentType.Application.Json)
                // The locale is read from LocaleManager when the request is built, so if the
                // language changes between sendSms and processVerification, the two requests carry
                // different locale codes.
                setBody(
                    PhoneUploadRequestBody(
                        data = PhoneUploadData(
                            phone = phone,
                            iso2Code = countryData.iso2Code,
                            diallingCode = countryData.diallingCode,
                            locale = LocaleManager.instance.getCurrentLanguage().code,
                            otp = code
                        ),
                        inputType = inputType
                    )
                )
            }.body<Unit>()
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
    }

    /**
     * Builds the same request as processVerification except that otp is not set, so that field
     * keeps PhoneUploadData's own default.
     */
    suspend fun sendSms(
        verificationId: String,
        phone: String,
        countryData: Country,
    ): ApiResult<Unit> {
        // Same input id as processVerification, so both calls post to the same endpoint for a
        // given verification.
        val inputType = VerificationType.PHONE_VERIFICATION.id

        // Errors are mapped exactly as in processVerification; cancellation is still rethrown so a
        // cancelled coroutine stops instead of returning an error value.
        return runCatching {
            client.request {
                method = HttpMethod.Post
                url("verifications/$verificationId/inputs/$inputType")
                contentType(ContentType.Application.Json)
                setBody(
                    PhoneUploadRequestBody(
                        data = PhoneUploadData(
                            phone = phone,
                            iso2Code = countryData.iso2Code,
                            diallingCode = countryData.diallingCode,
                            locale = LocaleManager.instance.getCurrentLanguage().code
                        ),
                        inputType = inputType
                    )
                )
            }.body<Unit>()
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
    }
}

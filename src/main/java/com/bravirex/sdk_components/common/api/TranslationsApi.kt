/*
 * Fetches one translation set as raw JSON and maps failures to ErrorKind values. Unlike the media
 * download, timeouts are not told apart here and end up as UnknownFailure.
 */
package com.bravirex.sdk_components.common.api

import app.util.network.api.result.ApiResult
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.managers.request_manager.UrlResolver
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.get
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.JsonElement

/**
 * Fetches the texts of a web container step, by language, from the web verification host.
 */
internal class TranslationsApi(
    private val client: HttpClient,
    private val urlManager: UrlResolver
) {

    suspend fun fetchTranslationsForLanguage(translationId: String): ApiResult<JsonElement?> =
        try {
            // The host is always set to webVerificationBaseUrl, whatever the location would give,
            // so id "es" is requested as translations/es on that host.
            ApiResult.Success(client.get("translations/$translationId") {
                url { host = urlManager.resolve().webVerificationBaseUrl }
            }.body<JsonElement>())
        } catch (throwable: Throwable) {
            // CancellationException is thrown again so that a cancelled caller stops instead of
            // receiving a Failure.
            when (throwable) {
                is ResponseException -> ApiResult.Failure(ErrorKind.fromCode(throwable.response.status.value), throwable.message)
                is UnknownHostException -> ApiResult.Failure(ErrorKind.NoConnectionFailure)
                is CancellationException -> throw throwable
                else -> ApiResult.Failure(ErrorKind.UnknownFailure)
            }
        }
}
